/*
 * Shows a dialog grid of tables from which the user picks a target for moving or joining the
 * current table's order. onCreateView fetches all tables through POSService. In JOIN mode the list
 * is filtered first. setData then inserts a group header row before each run of tables with a new
 * group id, and the result is shown in a three-column grid where headers span the row. A tap on a
 * table chooses the target order, asks for confirmation through DialogConfirmFragment, and then
 * posts a move or join request through POSService. The Status mode, source ids, name and callback
 * set in newInstance are read throughout these steps.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSSelectTableAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosTableStatus;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectTableFragment extends DialogFragment implements POSSelectTableAdapter.OnItemClickListener, View.OnClickListener {

    public static final String TAG = DialogSelectTableFragment.class.getSimpleName();
    @Bind(R.id.textView)
    TextView textView;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    Context mContext;
    /**
     * Table id of the most recently tapped table; the confirm callbacks read this field when they
     * post, so it becomes the target table of the request.
     */
    private int idNum = 0;
    /**
     * Mode chosen by the caller; only MOVE and JOIN are handled, and any other value means setData
     * never runs, so the grid stays empty.
     */
    private int Status;
    private String name;
    private String title;
    /**
     * idTable and idOrder identify the source table and its order; idOrder_To is the target order
     * picked in onItemClick, and only the join request sends it.
     */
    private int idTable;
    private int idOrder;
    private int idOrder_To;
    private IDialogStringValueCallback mCallback;
    /**
     * Rows shown in the grid, headers included; setData replaces this list and the adapter is
     * built on that same list afterwards, so span lookups and adapter positions index the same
     * rows.
     */
    private List<TablePos> tablePoses = new ArrayList<>();

    private final int MOVE = 93;
    private final int JOIN = 92;

    /**
     * Callers must create the dialog through this method, since onCreateView, the fetch and the
     * click handlers read these fields; Status should be MOVE or JOIN for any tables to appear.
     */
    public static DialogSelectTableFragment newInstance(IDialogStringValueCallback mCallback, String title, int idTable, int idOrder, String name, int Status) {
        DialogSelectTableFragment frag = new DialogSelectTableFragment();
        frag.mCallback = mCallback;
        frag.name = name;
        frag.title = title;
        frag.idTable = idTable;
        frag.idOrder = idOrder;
        frag.Status = Status;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog's content view is set, which is
        // why it happens here before the view is returned; the transparent background lets the
        // layout's own shape show.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.layout_dialog_select_table, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        textView.setText(title);
        textView.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(mContext));
        recyclerView.setHasFixedSize(true);

        // Header rows return this same count in the span lookup below, so changing one means
        // changing the other.
        int spanCount = 3;
        gridLayoutManager = new GridLayoutManager(mContext, spanCount, 1, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return tablePoses.get(position).is_group() ? 3 : 1; // group headers take the full row
            }
        });
        // The fetch is asynchronous, so the view returns with no adapter and the grid fills in
        // once onResponse runs.
        getAllTable(mContext);
        return view;
    }

    private POSSelectTableAdapter posTableAdapter;

    private void getAllTable(Context mContext) {
        // The progress dialog is hidden again in both onResponse and onFailure.
        Utils.showProgressDialog(getActivity());
        POSService.getAllTable(mContext, new IResponse<List<TablePos>>() {
            @Override
            public void onResponse(List<TablePos> tablePosList) {
                Utils.hideProgressDialog();
                try {
                    // A null list leaves the grid without an adapter, and any exception while
                    // filtering or building is caught and ignored, which also leaves the grid as
                    // it was.
                    if (tablePosList != null) {
                        if (Status == MOVE) {
                            setData(convertTableToMove(tablePosList));
                        } else if (Status == JOIN) {
                            setData(convertTableToJion(tablePosList));
                        }
                        // Each response builds a new adapter on the freshly rebuilt tablePoses
                        // list, and this fragment receives its clicks through onItemClick.
                        posTableAdapter = new POSSelectTableAdapter(getActivity(), getActivity().getSupportFragmentManager(), tablePoses);
                        posTableAdapter.notifyDataSetChanged();
                        posTableAdapter.SetOnItemClickListener(DialogSelectTableFragment.this);
                        recyclerView.setAdapter(posTableAdapter);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Because && binds tighter than ||, a row is dropped when it has both pos_order_id 0 and an
     * empty order list, or when its table_id equals the source idTable. The loop runs from the end
     * so removals don't shift indexes not yet visited, and the passed list itself is changed and
     * returned. Example: tables 4, 7 and 9 with idTable 7 and table 9 holding no order leave only
     * table 4.
     */
    private List<TablePos> convertTableToJion(List<TablePos> tablePosList) {
        for (int i = tablePosList.size() - 1; i >= 0; i--) {
            if (tablePosList.get(i).getPos_order_id() == 0 && tablePosList.get(i).getOrder_list().size() == 0
                    || idTable == tablePosList.get(i).getTable_id()) {
                tablePosList.remove(i);
            }
        }

        return tablePosList;
    }


    /**
     * Returns the list unchanged, so move mode offers every table, the source table and tables
     * without orders included.
     */
    private List<TablePos> convertTableToMove(List<TablePos> tablePosList) {

        return tablePosList;
    }

    /**
     * Rebuilds tablePoses from scratch. A header row, a new TablePos with only the group name and
     * is_group set, goes before the first table and before each table whose group id differs from
     * the table just before it; i trails the loop by one and points at that previous table.
     * Example: group ids 5, 5, 8 give header 5, t1, t2, header 8, t3. A group that reappears after
     * another gets a second header, so only adjacent tables of a group share one.
     */
    private void setData(List<TablePos> tables) {
        int i = -1;
        tablePoses = new ArrayList<>();
        TablePos tablePos;
        for (TablePos report : tables) {
            if (i != -1) {
                if (report.getTable_group_id() != tables.get(i).getTable_group_id()) {
                    tablePos = new TablePos();
                    tablePos.setTable_group_name(report.getTable_group_name());
                    tablePos.setIs_group(true);
                    tablePoses.add(tablePos);
                    tablePoses.add(report);
                } else {
                    tablePoses.add(report);
                }
            } else {
                tablePos = new TablePos();
                tablePos.setTable_group_name(report.getTable_group_name());
                tablePos.setIs_group(true);
                tablePoses.add(tablePos);
                tablePoses.add(report);
            }
            i++;
        }
    }

    /**
     * Posts a move of the source order from idTable to the tapped table; here the idNum parameter
     * carries the target table id.
     */
    private void postTableStatus(Context mContext, int idTable, int idNum) {
        Utils.showProgressDialog(getActivity());

        // Both id pairs, table_id_from/to and from/to_table_id, carry the same source and target,
        // and pos_order_id is the source order idOrder; idOrder_To is not sent for a move.
        PosTableStatus posTableStatus = new PosTableStatus();
        posTableStatus.setStatus(1);
        posTableStatus.setTable_id_from(idTable);
        posTableStatus.setTable_id_to(idNum);
        posTableStatus.setTo_table_id(idNum);
        posTableStatus.setFrom_table_id(idTable);
        posTableStatus.setPos_order_id(idOrder);
        POSService.postUpdateStatusTable(mContext, posTableStatus, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic generic) {
                Utils.hideProgressDialog();
                // Only a success status closes the dialog and notifies the caller; a false status
                // or onFailure just hides the progress dialog. The answer can come after the
                // screen was saved or recreated, so the close allows state loss and skips a
                // detached instance.
                if (generic.status) {
                    mCallback.positive("Finish");
                    if (isAdded()) dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();

            }
        });

    }

    /**
     * Posts a join of the source order idOrder on idTable into order_id on table idNum; success
     * and failure are handled as in postTableStatus.
     */
    private void postTableStatusJion(Context mContext, int idTable, int idNum, int order_id) {
        Utils.showProgressDialog(getActivity());

        PosTableStatus posTableStatus = new PosTableStatus();
        posTableStatus.setStatus(1);
        posTableStatus.setTable_id_from(idTable);
        posTableStatus.setTable_id_to(idNum);
        posTableStatus.setPos_order_id_from(idOrder);
        posTableStatus.setPos_order_id_to(order_id);
        POSService.postUpdateStatusTableJoin(mContext, posTableStatus, new IResponse<Generic>() {
            @Override
            public void onResponse(Generic generic) {
                Utils.hideProgressDialog();
                if (generic.status) {
                    mCallback.positive("Finish");
                    if (isAdded()) dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Sizes the dialog to the screen width less 24dp on each side and keeps the current height
     * attribute. Example: a 1080px-wide screen at density 3 gives 72px padding and a width of 1080
     * - 144 = 936px. Releases before HONEYCOMB_MR2 lack Display.getSize, so the width comes from
     * getWidth there.
     */
    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;
            int fullWidth;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                fullWidth = size.x;
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                fullWidth = display.getWidth();
            }

            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            int w = fullWidth - (padding * 2);

            int h = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(w, h);
        }
    }

    /**
     * The width is recomputed on rotation and other configuration changes, and again in onStart
     * each time the dialog is shown, so it follows the current screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        changeDialogWidth();
    }

    /**
     * Chooses the target order from the tapped table: several orders prompt a choice when joining,
     * one order uses that order, none uses the table's own pos_order_id. Tapping a group header
     * row does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (tablePoses.get(position).is_group()) {
            return;
        }
        idNum = tablePoses.get(position).getTable_id();
        // With several orders, a move asks for confirmation straight away, since postTableStatus
        // sends no target order. A join first opens DialogListLOrderFragment so the user picks
        // which order to join into.
        if (tablePoses.get(position).getOrder_list().size() > 1) {
            if (Status == MOVE) {
                String title = getActivity().getString(R.string.move_confirm);
                String content = "Bạn có muốn chuyển (" + name + ") tới (" + tablePoses.get(position).getTable_name() + ")";
                // The positive button posts the request; close and negative are empty, so this
                // selection dialog stays open for another choice.
                DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                    @Override
                    public void close() {

                    }

                    @Override
                    public void positive() {
                        if (Status == MOVE) {
                            postTableStatus(getActivity(), idTable, idNum);
                        } else if (Status == JOIN) {
                            postTableStatusJion(getActivity(), idTable, idNum, idOrder_To);
                        }
                    }

                    @Override
                    public void negative() {

                    }
                });
                dialog.setData(title, content, getActivity().getString(R.string.button_yes), getActivity().getString(R.string.button_no));
                dialog.show(getFragmentManager(), DialogConfirmFragment.class.getSimpleName());
            } else if (Status == JOIN) {
                final DialogListLOrderFragment dialogListLOrderFragment = DialogListLOrderFragment.newInstance(new IDialogCallback() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void confirm_value(int id) {
                        // The picked order id becomes the join target before the confirmation
                        // opens; this also reassigns the fragment's own title field.
                        idOrder_To = id;
                        title = getActivity().getString(R.string.join_confirm);
                        String content = "Bạn có muốn ghép (" + name + ") tới (" + tablePoses.get(position).getTable_name() + ")";
                        DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                            @Override
                            public void close() {

                            }

                            @Override
                            public void positive() {
                                if (Status == MOVE) {
                                    postTableStatus(getActivity(), idTable, idNum);
                                } else if (Status == JOIN) {
                                    postTableStatusJion(getActivity(), idTable, idNum, idOrder_To);
                                }
                            }

                            @Override
                            public void negative() {

                            }
                        });
                        dialog.setData(title, content, getActivity().getString(R.string.button_yes), getActivity().getString(R.string.button_no));
                        dialog.show(getFragmentManager(), DialogConfirmFragment.class.getSimpleName());

                    }
                }, tablePoses.get(position).getOrder_list());
                dialogListLOrderFragment.show(getFragmentManager(), "");
            }
        } else if (tablePoses.get(position).getOrder_list().size() == 1) {
            // The table's only order becomes the target order.
            idOrder_To = tablePoses.get(position).getOrder_list().get(0).getPos_order_id();
            String title = "";
            String content = "";
            if (Status == MOVE) {
                title = getActivity().getString(R.string.move_confirm);
                content = "Bạn có muốn chuyển (" + name + ") tới (" + tablePoses.get(position).getTable_name() + ")";

            } else if (Status == JOIN) {
                title = getActivity().getString(R.string.join_confirm);
                content = "Bạn có muốn ghép (" + name + ") tới (" + tablePoses.get(position).getTable_name() + ")";
            }
            DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                @Override
                public void close() {

                }

                @Override
                public void positive() {
                    if (Status == MOVE) {
                        postTableStatus(getActivity(), idTable, idNum);
                    } else if (Status == JOIN) {
                        postTableStatusJion(getActivity(), idTable, idNum, idOrder_To);
                    }
                }

                @Override
                public void negative() {

                }
            });
            dialog.setData(title, content, getActivity().getString(R.string.button_yes), getActivity().getString(R.string.button_no));
            dialog.show(getFragmentManager(), DialogConfirmFragment.class.getSimpleName());
        } else {
            // With an empty order list, the table's own pos_order_id is the target. In join mode
            // it is never 0 here, because convertTableToJion already dropped tables with
            // pos_order_id 0 and no orders.
            idOrder_To = tablePoses.get(position).getPos_order_id();
            String title = "";
            String content = "";
            if (Status == MOVE) {
                title = getActivity().getString(R.string.move_confirm);
                content = "Bạn có muốn chuyển (" + name + ") tới (" + tablePoses.get(position).getTable_name() + ")";

            } else if (Status == JOIN) {
                title = getActivity().getString(R.string.join_confirm);
                content = "Bạn có muốn ghép (" + name + ") tới (" + tablePoses.get(position).getTable_name() + ")";
            }
            DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                @Override
                public void close() {

                }

                @Override
                public void positive() {
                    if (Status == MOVE) {
                        postTableStatus(getActivity(), idTable, idNum);
                    } else if (Status == JOIN) {
                        postTableStatusJion(getActivity(), idTable, idNum, idOrder_To);
                    }
                }

                @Override
                public void negative() {

                }
            });
            dialog.setData(title, content, getActivity().getString(R.string.button_yes), getActivity().getString(R.string.button_no));
            dialog.show(getFragmentManager(), DialogConfirmFragment.class.getSimpleName());
        }

    }

    /**
     * Tapping the title text closes the dialog without sending anything.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
