/*
 * Lets a user pick products, prices and quantities for an order and hands them to CartActivity.
 * Categories from the local database fill productCategories and show either as a category grid
 * with a product grid (type 0) or as one flat list with a header row per category (type 1). A tap,
 * a search pick or a barcode match sets positionCategory and positionProduct, then a price flow
 * picks a price entry, fetching details from POSService when none are cached, and records qty or
 * new_price on it. Going to the cart writes the whole tree through PreferencesPosOrder, and cart
 * and editor results reload or extend it.
 */
package com.ixbemex.outletpartner.activity.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.products.ProductEditActivity;
import com.ixbemex.outletpartner.activity.qrcode.CustomScannerActivity;
import com.ixbemex.outletpartner.adapters.POSCategoryAdapter;
import com.ixbemex.outletpartner.adapters.POSProductAdapter;
import com.ixbemex.outletpartner.adapters.POSProductsAdapter;
import com.ixbemex.outletpartner.adapters.SearchAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.configs.PreferencesPosOrder;
import com.ixbemex.outletpartner.customview.CustomAutoCompleteTextView;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.database.DBAdapter;
import com.ixbemex.outletpartner.fragment.DialogInputChangePriceAndCountFragment;
import com.ixbemex.outletpartner.fragment.DialogInputCodeProductFragment;
import com.ixbemex.outletpartner.fragment.DialogPaymentFragment;
import com.ixbemex.outletpartner.fragment.DialogSelectPriceFragment;
import com.ixbemex.outletpartner.google.zxing.integration.android.IntentIntegrator;
import com.ixbemex.outletpartner.google.zxing.integration.android.IntentResult;
import com.ixbemex.outletpartner.interfaces.IDialogPriceValueCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.PosOrder;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the click listener for its own buttons and for both product adapters; one onItemClick
 * handles the grid adapter and the list adapter and branches on type.
 */
public class ProductOrder extends BaseIdentityActivity implements View.OnClickListener, POSProductAdapter.OnItemClickListener, POSProductsAdapter.OnItemClickListener {
    public static final String TAG = ProductOrder.class.getSimpleName();
    /**
     * Filled by ProductOrder$$ViewBinder when ButterKnife.bind runs in onCreate, and null until
     * then.
     */
    @Bind(R.id.btAddToCart)
    Button btAddToCart;
    @Bind(R.id.btClose)
    Button btClose;
    @Bind(R.id.layoutDim)
    View layoutDim;
    @Bind(R.id.searchView)
    RelativeLayout searchView;
    @Bind(R.id.autocomplete)
    CustomAutoCompleteTextView autoComplete;
    private TablePos tablePos;// bản ghi POS
    /**
     * Read from the intent extra QP. When true, Home and Back may go to CartActivity instead of
     * just finishing, and the value is passed on to CartActivity.
     */
    private boolean QP = false;
    /**
     * Set to true only when a result with code 110 arrives, and back to false on 100 or 120. With
     * QP set, Home opens the cart only while this is true.
     */
    private boolean is_add_product = false;
    RecyclerView recyclerView, recyclerView2;
    POSProductsAdapter posProductsAdapter;
    POSProductAdapter posProductAdapter;
    /**
     * The category tree this screen edits. Each category's product_list holds its products, and
     * each product's product_prices holds per-price qty and new_price, so this list is the order
     * state written to PreferencesPosOrder.
     */
    private List<PosProductCategory> productCategories = new ArrayList<>();
    private List<PosProduct> posProducts = new ArrayList<>();
    /**
     * Flat list used in list mode: a header PosProduct with is_category set, followed by that
     * category's products. convertProductType01 rebuilds it on every list-mode refresh.
     */
    private List<PosProduct> posProducts_ = new ArrayList<>();
    /**
     * Index into productCategories, and into that category's product_list, for the product being
     * edited. Taps, search picks and barcode lookups set it; the first
     * showDialogChangPriceAndCount overload and the refreshes read it.
     */
    private int positionCategory = 0;
    private int positionProduct = 0;
    /**
     * View mode. 0 is the category grid with a two-column product grid, 1 is a single-column flat
     * list. It is stored under CURRENT_VIEW_PRODUCT.
     */
    int type = 0;
    /**
     * Adapter position to scroll to after a search pick. In grid mode it equals positionProduct;
     * in list mode it also counts the header rows of posProducts_.
     */
    private int currentPositionSearch = 0;
    /**
     * One-shot flag. notifyDataSetChanged scrolls to currentPositionSearch and then clears it, so
     * only the refresh right after a search pick scrolls.
     */
    private boolean is_search_click = false;
    /**
     * Unfiltered product list that the search text filter starts from on each keystroke. It is
     * refilled from productCategories each time search opens.
     */
    List<PosProduct> posProducts_start = new ArrayList<>();
    private POSCategoryAdapter categoryAdapter;
    SearchAdapter adapter;
    /**
     * TYPE and perNum come from the intent extras TYPE and Num and are only passed on, unchanged,
     * to CartActivity.
     */
    private int TYPE;
    private String perNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_order);
        // Must follow setContentView, because binding looks the views up in the inflated layout
        // and the bound fields are used right below.
        ButterKnife.bind(this);


        Intent intent = getIntent();
        perNum = intent.getStringExtra("Num");
        TYPE = intent.getIntExtra("TYPE", 0);
        QP = intent.getBooleanExtra("QP", false);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Reads the saved view mode before a recycler layout is chosen; the default 0 gives the
        // grid layout.
        type = (new Preferences(getApplicationContext())).getIntValue("CURRENT_VIEW_PRODUCT", 0);


        btAddToCart.setOnClickListener(this);
        btClose.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_category);
        recyclerView2 = (RecyclerView) findViewById(R.id.recycler_product);
        // Added only here, since showViewOption swaps layout managers without touching
        // decorations; adding it on every switch would stack the margins.
        recyclerView2.addItemDecoration(new MarginDecoration(this));


        // Grid mode gives the categories three columns and the products two. List mode sets one
        // product column and leaves the category recycler without a layout manager, and
        // showViewOption then hides that recycler.
        if (type == 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));

            recyclerView2.setHasFixedSize(true);
            recyclerView2.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false));
        }


        // Loads categories synchronously from the database and creates the category adapter.
        // notifyDataSetChanged needs that adapter before it can highlight a category.
        this.getAllCategoryDB(this, recyclerView);


        PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
        // Cached POS record; its pos_order_id decides in onClick whether payment opens.
        tablePos = prefs.getPosTable();

        layoutDim.setOnClickListener(this);
        autoComplete.setFocusableInTouchMode(true);
        autoComplete.setFocusable(true);

        // Every focus change, gained or lost, posts a request to show the soft keyboard. Posting
        // runs it on the UI thread after the current event completes.
        autoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                autoComplete.post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(autoComplete, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        // Applies the mode again, which also builds the product adapter and writes the mode back
        // to preferences.
        showViewOption(type);

    }

    /**
     * Switches between the two layouts, rebuilds the product adapter through
     * notifyDataSetChanged(0, true) and stores the mode, so onCreateOptionsMenu and the next start
     * both see it.
     */
    private void showViewOption(int type) {

        if (type == 1) {
            recyclerView.setVisibility(View.GONE);
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false));

            recyclerView2.setBackgroundColor(getResources().getColor(R.color.text_dark_4));
            // In list mode the position argument has no effect, since the flat list always covers
            // every category.
            this.notifyDataSetChanged(0, true);
            (new Preferences(getApplicationContext())).putIntValue("CURRENT_VIEW_PRODUCT", 1);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_category);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));

            recyclerView2.setBackgroundColor(getResources().getColor(R.color.text_dark_2));
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
            this.notifyDataSetChanged(0, true);
            (new Preferences(getApplicationContext())).putIntValue("CURRENT_VIEW_PRODUCT", 0);
        }

    }


    /**
     * Applies a price list to the product at positionCategory and positionProduct, so those fields
     * must point at that product before the call. One entry with ask_price or scale set opens a
     * price-and-quantity dialog. One plain entry skips the dialog. Several entries, as returned by
     * the price selection, replace product_prices. An empty list changes nothing.
     */
    private void showDialogChangPriceAndCount(final List<PosProductPrice> posProductPrices) {
        PosProduct product = productCategories.get(positionCategory).product_list.get(positionProduct);

        if (posProductPrices.size() == 1) {
            if (product.ask_price || product.scale) {
                DialogInputChangePriceAndCountFragment dialogInputChangePriceAndCountFragment = DialogInputChangePriceAndCountFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {//"8000;2.5"

                        // The dialog answers with price and quantity joined by a semicolon. For
                        // 12000;3 the entry gets new_price 12000 and qty 3, and the product gets
                        // price_new 12000.
                        double newprice = Utils.tryParse(value.split(";")[0]);
                        double count = Utils.tryParseDouble(value.split(";")[1], 0);
                        PosProductPrice posProductPrice = posProductPrices.get(0);
                        posProductPrice.new_price = newprice;
                        productCategories.get(positionCategory).product_list.get(positionProduct).price_new = newprice;
                        posProductPrice.qty = count;
                        posProductPrices.set(0, posProductPrice);
                        productCategories.get(positionCategory).product_list.get(positionProduct).product_prices = posProductPrices;
                        // Refreshes the views without creating a new product adapter.
                        notifyDataSetChanged(positionCategory, false);
                    }
                });
                // Prefills the dialog with the current qty, and with new_price if it was set above
                // zero, otherwise with the product's list price.
                dialogInputChangePriceAndCountFragment.setData(product.product_prices.get(0).qty,
                        product.product_prices.get(0).new_price > 0 ? product.product_prices.get(0).new_price : product.price,
                        product.ask_price, product.scale);
                dialogInputChangePriceAndCountFragment.show(getSupportFragmentManager(), "");
            } else {
                // Each tap on a plain single-price product adds one to qty, so the first tap takes
                // 0 to 1 and the next takes 1 to 2.
                productCategories.get(positionCategory).product_list.get(positionProduct).product_prices.get(0).qty = productCategories.get(positionCategory).product_list.get(positionProduct).product_prices.get(0).qty + 1;
                notifyDataSetChanged(positionCategory, false);
            }
        } else if (posProductPrices.size() > 1) {
            productCategories.get(positionCategory).product_list.get(positionProduct).product_prices = posProductPrices;
            notifyDataSetChanged(positionCategory, false);
        }
    }

    /**
     * Makes the same choice as the other overload, but writes to the product object it is given
     * instead of looking it up by position. The barcode path uses it, because its dialog callbacks
     * hold that exact object.
     */
    private void showDialogChangPriceAndCount(final List<PosProductPrice> posProductPrices, final PosProduct product) {
        if (posProductPrices.size() == 1) {
            if (product.ask_price || product.scale) {
                DialogInputChangePriceAndCountFragment dialogInputChangePriceAndCountFragment = DialogInputChangePriceAndCountFragment.newInstance(new IDialogStringValueCallback() {
                    @Override
                    public void positive(String value) {//"8000;2.5"

                        double newprice = Utils.tryParse(value.split(";")[0]);
                        double count = Utils.tryParseDouble(value.split(";")[1], 0);
                        PosProductPrice posProductPrice = posProductPrices.get(0);
                        posProductPrice.new_price = newprice;
                        product.price_new = newprice;
                        posProductPrice.qty = count;
                        posProductPrices.set(0, posProductPrice);
                        product.product_prices = posProductPrices;
                        notifyDataSetChanged(positionCategory, false);
                    }
                });
                dialogInputChangePriceAndCountFragment.setData(product.product_prices.get(0).qty,
                        product.product_prices.get(0).new_price > 0 ? product.product_prices.get(0).new_price : product.price,
                        product.ask_price, product.scale);
                dialogInputChangePriceAndCountFragment.show(getSupportFragmentManager(), "");
            } else {
                notifyDataSetChanged(positionCategory, false);
            }
        } else if (posProductPrices.size() > 1) {
            product.product_prices = posProductPrices;
            notifyDataSetChanged(positionCategory, false);
        }
    }

    /**
     * Starts editing the product at the given positions. Several cached prices open
     * DialogSelectPriceFragment, and a non-empty selection goes to showDialogChangPriceAndCount; a
     * single price goes there directly. The parameters shadow the fields of the same names, but
     * every caller passes the fields themselves, so the overload that reads the fields sees the
     * same product.
     */
    private void getDetailProduct(final Context mContext, final int positionCategory, final int positionProduct) {

        List<PosProductPrice> posProductPrices = productCategories.get(positionCategory).product_list.get(positionProduct).product_prices;

        if (posProductPrices.size() > 1) {
            DialogSelectPriceFragment dialog = DialogSelectPriceFragment.newInstance(new IDialogPriceValueCallback() {
                @Override
                public void positive(List<PosProductPrice> value) {

                    if (!value.isEmpty()) {
                        showDialogChangPriceAndCount(value);
                    }
                }
            }, posProductPrices, productCategories.get(positionCategory).product_list.get(positionProduct).name, productCategories.get(positionCategory).product_list.get(positionProduct).ask_price, productCategories.get(positionCategory).product_list.get(positionProduct).scale);
            dialog.show(getSupportFragmentManager(), DialogSelectPriceFragment.class.getSimpleName());
        } else if (posProductPrices.size() == 1) {

            showDialogChangPriceAndCount(posProductPrices);
        } else if (posProductPrices.size() == 0) {//Gọi API get chi tiet product

            if(ConnectivityNetwork.isConnected(mContext)) {
                final PosProduct posProduct = productCategories.get(positionCategory).product_list.get(positionProduct);
                // The progress dialog is hidden in both onResponse and onFailure. A null response
                // hides it and does nothing more.
                Utils.showProgressDialog((Activity) this);
                POSService.getProduct(mContext, posProduct.id, new IResponse<PosProduct>() {
                    @Override
                    public void onResponse(PosProduct response) {
                        Utils.hideProgressDialog();
                        if (response != null) {
                            // The fetched object replaces the listed one, so copying these values
                            // makes the row keep its listed name, price and discount.
                            // discount_amount takes the discount value.
                            response.name = posProduct.name;
                            response.price = posProduct.price;
                            response.discount = posProduct.discount;
                            response.discount_amount = posProduct.discount;
                            if (response.product_prices.size() > 1) {
                                productCategories.get(positionCategory).product_list.set(positionProduct, response);
                                List<PosProductPrice> posProductPrices = productCategories.get(positionCategory).product_list.get(positionProduct).product_prices;
                                DialogSelectPriceFragment dialog = DialogSelectPriceFragment.newInstance(new IDialogPriceValueCallback() {
                                    @Override
                                    public void positive(List<PosProductPrice> value) {

                                        if (!value.isEmpty()) {
                                            showDialogChangPriceAndCount(value);
                                        }
                                    }
                                }, posProductPrices, response.name, productCategories.get(positionCategory).product_list.get(positionProduct).ask_price, productCategories.get(positionCategory).product_list.get(positionProduct).scale);
                                dialog.show(getSupportFragmentManager(), DialogSelectPriceFragment.class.getSimpleName());
                            } else if (response.product_prices.size() == 1) {
                                productCategories.get(positionCategory).product_list.set(positionProduct, response);
                                showDialogChangPriceAndCount(response.product_prices);

                            } else if (response.product_prices.size() == 0) {
                                //không có price
                                PosProductPrice price = new PosProductPrice();
                                // With no price entries from the server, one entry is built from
                                // the product's own id, name, discount and price, with status
                                // true, so the single-price path can still record a quantity.
                                price.id = response.id;
                                price.name = response.name;
                                price.discount = response.discount;
                                price.price = response.price;
                                price.status = true;
                                response.product_prices.add(price);
                                LogUtils.d("Price", new Gson().toJson(price), "");

                                productCategories.get(positionCategory).product_list.set(positionProduct, response);
                                showDialogChangPriceAndCount(response.product_prices);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }
                });
            }else{
                Utils.showNetworkError(mContext);

            }
        }
    }

    /**
     * Finds a scanned or typed product in productCategories by category_id and then by id, sets
     * positionCategory, positionProduct and currentPositionSearch, highlights the category and
     * then asks for a price. Unlike getDetailProduct, any non-empty price list, even a single
     * entry, goes through DialogSelectPriceFragment, and the selection is applied to the passed
     * product object.
     */
    private void getDetailProductBarcode(final Context mContext, final PosProduct product) {

        int count = 0;
        // If no category matches, positionCategory keeps its previous value. The same holds for
        // positionProduct in the next loop.
        for (PosProductCategory category : productCategories) {
            if (category.category_id == product.category_id) {
                positionCategory = count;
                break;
            }
            count++;
        }

        int j = 0;
        for (PosProduct pos : productCategories.get(positionCategory).product_list) {
            if (pos.id == product.id) {
                positionProduct = j;
                break;
            }
            j++;
        }

        if (type == 0) {
            currentPositionSearch = positionProduct;
        } else {
            // In list view the index is the adapter position; header rows in posProducts_ are
            // counted too.
            int i = 0;
            for (PosProduct pos : posProducts_) {
                if (product.id == pos.id) {
                    currentPositionSearch = i;
                    break;
                }
                i++;
            }
        }

        // Highlights the found category. is_search_click is not set here, so the next refresh does
        // not scroll.
        categoryAdapter.setCurrentPosition(positionCategory);
        categoryAdapter.notifyDataSetChanged();

        if (product.product_prices.size() > 0) {
            DialogSelectPriceFragment dialog = DialogSelectPriceFragment.newInstance(new IDialogPriceValueCallback() {
                @Override
                public void positive(List<PosProductPrice> value) {

                    if (!value.isEmpty()) {
                        showDialogChangPriceAndCount(value, product);
                    }
                }
            }, product.product_prices, product.name, product.ask_price, product.scale);
            dialog.show(getSupportFragmentManager(), DialogSelectPriceFragment.class.getSimpleName());
        } else if (product.product_prices.size() == 0) {//Gọi API get chi tiet product
            if(ConnectivityNetwork.isConnected(mContext)) {
                final PosProduct posProduct = product;
                Utils.showProgressDialog((Activity) this);
                POSService.getProduct(mContext, posProduct.id, new IResponse<PosProduct>() {
                    @Override
                    public void onResponse(PosProduct response) {
                        Utils.hideProgressDialog();
                        if (response != null) {
                            response.name = posProduct.name;
                            response.price = posProduct.price;
                            response.discount = posProduct.discount;
                            response.discount_amount = posProduct.discount;
                            // With several fetched prices, the selection is applied to the fetched
                            // object, captured as detail, which is now the one stored in the list.
                            if (response.product_prices.size() > 1) {
                                productCategories.get(positionCategory).product_list.set(positionProduct, response);
                                final PosProduct detail = response;
                                List<PosProductPrice> posProductPrices = productCategories.get(positionCategory).product_list.get(positionProduct).product_prices;
                                DialogSelectPriceFragment dialog = DialogSelectPriceFragment.newInstance(new IDialogPriceValueCallback() {
                                    @Override
                                    public void positive(List<PosProductPrice> value) {

                                        if (!value.isEmpty()) {
                                            showDialogChangPriceAndCount(value, detail);
                                        }
                                    }
                                }, posProductPrices, response.name, productCategories.get(positionCategory).product_list.get(positionProduct).ask_price, productCategories.get(positionCategory).product_list.get(positionProduct).scale);
                                dialog.show(getSupportFragmentManager(), DialogSelectPriceFragment.class.getSimpleName());
                            } else if (response.product_prices.size() == 1) {
                                productCategories.get(positionCategory).product_list.set(positionProduct, response);
                                // With a single fetched price, the position-based overload is
                                // used; it relies on the positions set at the top of this method.
                                showDialogChangPriceAndCount(response.product_prices);

                            } else if (response.product_prices.size() == 0) {
                                //không có price
                                PosProductPrice price = new PosProductPrice();
                                price.id = response.id;
                                price.name = response.name;
                                price.discount = response.discount;
                                price.price = response.price;
                                price.status = true;
                                response.product_prices.add(price);
                                LogUtils.d("Price", new Gson().toJson(price), "");

                                productCategories.get(positionCategory).product_list.set(positionProduct, response);
                                showDialogChangPriceAndCount(response.product_prices);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }
                });
            }else{
                Utils.showNetworkError(mContext);
            }
        }

    }


    private void setProduct(PosProduct pos) {
        int count = 0;
        for (PosProductCategory category : productCategories) {
            for (PosProduct product : category.product_list) {
                if (product.id == pos.id) {
                    count++;
                    showDialogChangPriceAndCount(pos.product_prices);
                    break;
                }
            }
        }

        if (count == 0) {
            Toast.makeText(getApplicationContext(), "Không tìm thấy sản phẩm", Toast.LENGTH_SHORT).show();
        }
        notifyDataSetChanged(positionCategory, false);
    }


    private void getAllCategory(Activity context, final RecyclerView recyclerView) {
        Preferences prefs = new Preferences(context);
        Utils.showProgressDialog((Activity) context);
        POSService.getCategories(context, prefs.getIntValue("OUTLET_ID", 0), new IResponse<List<PosProductCategory>>() {
            @Override
            public void onResponse(final List<PosProductCategory> response) {
                Utils.hideProgressDialog();
                productCategories = response;
                synchronized (this) {
                    int i = 0;
                    for (PosProductCategory productCategory : response) {
                        synchronized (ProductOrder.this) {
                            getProducts(productCategory, response.get(0).category_id, i);
                        }

                        i++;
                        if (i == response.size()) {
                            Utils.hideProgressDialog();
                            categoryAdapter = new POSCategoryAdapter(ProductOrder.this, getSupportFragmentManager(), response);
                            categoryAdapter.SetOnItemClickListener(new POSCategoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    positionCategory = position;
                                    if (productCategories.get(position).product_list.size() != 0) {
                                        notifyDataSetChanged(position, true);
                                    } else {

                                        notifyDataSetChanged(position, true);

                                        getProducts(productCategories.get(positionCategory), productCategories.get(positionCategory).category_id, positionCategory);
                                    }
                                }
                            });
                            recyclerView.setAdapter(categoryAdapter);
                        }
                    }


                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });

    }

    /**
     * Replaces productCategories with the categories stored by DBAdapter. On the last loop pass it
     * creates the category adapter, whose clicks select a category and show its products, and then
     * shows the selected category's products. With no stored categories the loop body never runs
     * and no category adapter is created. Everything runs on the calling thread.
     */
    private void getAllCategoryDB(Activity context, final RecyclerView recyclerView) {
        Preferences prefs = new Preferences(context);
        Utils.showProgressDialog(context);
        DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
        dbAdapter.open();
        productCategories = dbAdapter.getCategoryProduct();
        LogUtils.d("productCategories", "", "" + new Gson().toJson(productCategories));
        synchronized (this) {
            int i = 0;
            // The loop only counts up to the last element, so its body acts once, when i reaches
            // the list size.
            for (PosProductCategory productCategory : productCategories) {
                i++;
                if (i == productCategories.size()) {
                    Utils.hideProgressDialog();
                    categoryAdapter = new POSCategoryAdapter(ProductOrder.this, getSupportFragmentManager(), productCategories);
                    categoryAdapter.SetOnItemClickListener(new POSCategoryAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Both branches do the same thing: rebuild the product adapter for the
                            // tapped category.
                            positionCategory = position;
                            if (productCategories.get(position).product_list.size() != 0) {
                                notifyDataSetChanged(position, true);
                            } else {
                                notifyDataSetChanged(position, true);
                            }
                        }
                    });
                    recyclerView.setAdapter(categoryAdapter);
                    // Uses the current positionCategory, so a reload after a cart result keeps the
                    // previously selected category index.
                    notifyDataSetChanged(positionCategory, true);
                }
            }
        }

        Utils.hideProgressDialog();
        dbAdapter.close();


    }


    /**
     * Fetches one category's products from POSService and stores them as that category's
     * product_list at index position. In grid mode the grid is rebuilt only when the category's id
     * equals target, so loads for other categories leave the shown grid alone; list mode always
     * rebuilds the flat list. A null response or a failure leaves the category unchanged.
     */
    public void getProducts(final PosProductCategory productCategory, final int target, final int position) {
        final List<PosProduct> productSimples = new ArrayList<>();
        POSService.getProductsByCategory(this, productCategory.category_id, new IResponse<List<PosProduct>>() {
            @Override
            public void onResponse(List<PosProduct> response) {
                Utils.hideProgressDialog();

                synchronized (ProductOrder.this) {


                    productSimples.clear();
                    if (response != null) {
                        try {
                            // Walks backwards so that removing an item with status_id 3 does not
                            // shift indices still to be visited. With six items, removing index 4
                            // moves only index 5, which was already checked.
                            for (int i = response.size() - 1; i >= 0; i--) {
                                if (response.get(i).status_id == 3) {
                                    response.remove(i);
                                }
                            }
                            productSimples.addAll(response);
                            productCategory.product_list = productSimples;
                            productCategories.set(position, productCategory);
                            if (type == 0) {
                                if (productCategory.category_id == target) {
                                    notifyDataSetChanged(position, true);
                                }
                            } else {
                                notifyDataSetChanged(0, true);
                            }

                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();

            }
        });
    }

    /**
     * Redraws the products for the current mode. In grid mode, is_setup_adapter true creates a new
     * POSProductAdapter over the category at position, and false only notifies the existing
     * adapter. In list mode the flat list is always rebuilt from productCategories and either
     * given to a new adapter or swapped into the existing one. After a search pick it scrolls once
     * to currentPositionSearch. Any exception is caught and dropped, so a call made before the
     * adapters exist ends early.
     */
    public void notifyDataSetChanged(int position, boolean is_setup_adapter) {
        try {
            if (type == 0) {
                if (is_setup_adapter) {
                    posProductAdapter = new POSProductAdapter(this, getSupportFragmentManager(), productCategories.get(position).product_list);
                    recyclerView2.setAdapter(posProductAdapter);
                }
                // The highlight follows the field positionCategory, not the position argument.
                categoryAdapter.setCurrentPosition(positionCategory);
                categoryAdapter.notifyDataSetChanged();

                // The listener is set on every refresh, so taps work whether the adapter was just
                // created or reused.
                posProductAdapter.SetOnItemClickListener(this);
                posProductAdapter.notifyDataSetChanged();
                if (is_search_click) {
                    is_search_click = false;
                    recyclerView2.scrollToPosition(currentPositionSearch);
                }
            } else {

                convertProductType01();

                if (is_setup_adapter) {
                    posProductsAdapter = new POSProductsAdapter(this, getSupportFragmentManager(), posProducts_);
                    recyclerView2.setAdapter(posProductsAdapter);
                } else {
                    posProductsAdapter.setApplications(posProducts_);
                }

                posProductsAdapter.SetOnItemClickListener(this);
                posProductsAdapter.notifyDataSetChanged();
                if (is_search_click) {
                    is_search_click = false;
                    recyclerView2.scrollToPosition(currentPositionSearch);
                }
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Builds posProducts_ fresh. For category A with two products and category B with three, it
     * gives A header, a1, a2, B header, b1, b2, b3: seven rows. Headers are new PosProduct objects
     * with is_category set. Product rows are the same objects held in productCategories, so an
     * edit through either list reaches both.
     */
    private void convertProductType01() {
        posProducts_ = new ArrayList<>();
        for (PosProductCategory category : productCategories) {
            PosProduct posProduct = new PosProduct();
            posProduct.category_id = category.category_id;
            posProduct.is_category = true;
            posProduct.category_name = category.name;
            posProducts_.add(posProduct);
            posProducts_.addAll(category.product_list);
        }
    }


    private void convertProductType10() {
        for (PosProductCategory category : productCategories) {
            for (PosProduct pp : category.product_list) {
                for (PosProduct cp : posProducts_) {
                    if (pp.product_price_id == cp.product_price_id) {
                        break;
                    }

                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_order, menu);
        // Takes the fifth menu item, by index, as the layout toggle, so reordering
        // menu_product_order would retitle a different item.
        MenuItem menuItem = menu.getItem(4);
        // Re-reads the mode that showViewOption stores, so the title is action_layout in grid mode
        // and action_layout_ in list mode, matching what the toggle sets.
        type = (new Preferences(getApplicationContext())).getIntValue("CURRENT_VIEW_PRODUCT", 0);

        if (type == 0) {
            menuItem.setTitle(getString(R.string.action_layout));
        } else {
            menuItem.setTitle(getString(R.string.action_layout_));
        }


        return true;
    }

    /**
     * Returns true for every item handled here and passes any other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rs = true;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_scan_barcode) {
            try {
                // Launches the scanner through IntentIntegrator with CustomScannerActivity. The
                // scanned text comes back through onActivityResult, where parseActivityResult
                // extracts it and showProduct looks it up. Errors while starting are ignored.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(CustomScannerActivity.class);
                integrator.initiateScan();
            } catch (Exception ex) {
            }
        } else if (id == R.id.action_input_barcode) {

            // A typed code goes through the same showProduct lookup as a scanned one.
            DialogInputCodeProductFragment dialogInputTextFragment = DialogInputCodeProductFragment.newInstance(new IDialogStringValueCallback() {
                @Override
                public void positive(String value) {
                    showProduct(value);
                }
            });
            dialogInputTextFragment.setData("Nhập mã barcode sản phẩm", "", "Nhập mã", getString(R.string.yes));
            dialogInputTextFragment.show(getSupportFragmentManager(), DialogPaymentFragment.TAG);

        } else if (id == R.id.action_search) {
            // posProducts and posProducts_start are two separate flat lists over the same product
            // objects. Only a sorted copy goes to the adapter; the text filter later rebuilds from
            // posProducts_start, which is in category order.
            posProducts = convertListProduct(productCategories);
            posProducts_start = convertListProduct(productCategories);

            List<PosProduct> posProducts = new ArrayList<PosProduct>();
            posProducts.addAll(this.posProducts);

            // String.compareTo is case-sensitive, so names starting with an uppercase letter sort
            // first: Zebra comes before apple.
            Collections.sort(posProducts, new Comparator<PosProduct>() {
                public int compare(PosProduct s1, PosProduct s2) {
                    return s1.name.compareTo(s2.name);
                }
            });
            this.setupSearch(posProducts);

            // The same menu item opens the search panel together with layoutDim, or closes both if
            // they are open.
            if (searchView.getVisibility() == View.GONE) {
                layoutDim.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
            } else {
                layoutDim.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }

        } else if (id == android.R.id.home) {

            // With QP set, Home goes to CartActivity only after a 110 result has set
            // is_add_product, and first writes the current tree to PreferencesPosOrder. Otherwise
            // the screen finishes.
            if (QP) {
                PreferencesPosOrder preferencesPosOrder = new PreferencesPosOrder(getApplicationContext());
                PosOrder productCategoriesOld = preferencesPosOrder.getPosOldOrder();
                if (is_add_product) {
                    PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
                    prefs.cachingPOSOrder(productCategories);
                    Intent intent = new Intent(this, CartActivity.class);
                    intent.putExtra("Num", perNum);
                    intent.putExtra("TYPE", TYPE);
                    intent.putExtra("QP", QP);
                    startActivityForResult(intent, 100);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (id == R.id.action_layout) {
            // Flips the mode and the item title. Switching back to grid resets the category
            // highlight to the first category; the catch covers a missing category adapter.
            if (type == 0) {
                item.setTitle(getString(R.string.action_layout_));
                type = 1;
                showViewOption(1);
            } else {
                item.setTitle(getString(R.string.action_layout));
                type = 0;
                showViewOption(0);
                try {
                    categoryAdapter.setCurrentPosition(0);
                } catch (Exception ex) {

                }
            }
        } else if (id == R.id.action_input_product) {

            // Request code 1 pairs with the resultCode == 1 and requestCode == 1 check in
            // onActivityResult, which adds the new product.
            int ADD = 1;
            Intent intent = new Intent(this, ProductEditActivity.class);
            startActivityForResult(intent, ADD);

        } else {
            rs = super.onOptionsItemSelected(item);
        }

        return rs;
    }


    /**
     * Back is always consumed. With QP set and a non-empty cached order in PreferencesPosOrder,
     * the current tree overwrites that cache and CartActivity opens with request 100; otherwise
     * the screen finishes. Home checks is_add_product instead of the cache.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (QP) {
                PreferencesPosOrder preferencesPosOrder = new PreferencesPosOrder(getApplicationContext());
                List<PosProductCategory> productCategoriesOld = preferencesPosOrder.getPosOrder();
                if (productCategoriesOld.size() > 0) {
                    PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
                    prefs.cachingPOSOrder(productCategories);
                    Intent intent = new Intent(this, CartActivity.class);
                    intent.putExtra("Num", perNum);
                    intent.putExtra("TYPE", TYPE);
                    intent.putExtra("QP", QP);
                    startActivityForResult(intent, 100);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }


    /**
     * Handles btAddToCart, btClose and layoutDim, the views that onCreate gives this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btPayment:
                if (tablePos.getPos_order_id() > 0) {
                    //Nếu có pos_order_id => bill
                    Intent intent = new Intent(this, PosPaymentActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.btAddToCart:


                // The whole category tree, including qty and new_price on the price entries, is
                // cached before the cart opens with request 110. Whatever the cart returns is
                // handled in onActivityResult by its resultCode.
                PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
                prefs.cachingPOSOrder(this.productCategories);

                Intent intent = new Intent(this, CartActivity.class);
                intent.putExtra("Num", perNum);
                intent.putExtra("TYPE", TYPE);
                intent.putExtra("QP", QP);
                startActivityForResult(intent, 110);
                break;

            case R.id.btClose: {
                // Hides the keyboard even when the search panel is already closed.
                InputMethodManager closeInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                closeInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // falls through to close the search view as well
            case R.id.layoutDim:

                if (searchView.getVisibility() == View.VISIBLE) {
                    layoutDim.setVisibility(View.GONE);
                    searchView.setVisibility(View.GONE);

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            default:
                break;
        }
    }

    private void addOldCartProduct() {
        PreferencesPosOrder preferencesPosOrder = new PreferencesPosOrder(getApplicationContext());
        List<PosProductCategory> productCategoriesOld = preferencesPosOrder.getPosOrder();

        for (PosProductCategory categoryOld : productCategoriesOld) {

            for (PosProductCategory category : productCategories) {

                //tìm category từ productCategories  có trong productCategoriesOld sau đó get product_list
                if (category.category_id == categoryOld.category_id) {
                    for (PosProduct posProductOld : categoryOld.product_list) {
                        for (PosProduct posProduct : category.product_list) {
                            //tìm product từ category  có trong categoryOld sau đó get product_prices
                            if (posProduct.id == posProductOld.id) {
                                for (PosProductPrice posProductPriceOld : posProductOld.product_prices) {
                                    for (PosProductPrice posProductPrice : posProduct.product_prices) {
                                        if (posProductPriceOld.id == posProductPrice.id) {

                                            posProductPriceOld.qty = posProductPriceOld.qty + posProductPrice.qty;
                                            if (posProductPrice.new_price > 0)
                                                posProductPriceOld.new_price = posProductPrice.new_price;

                                            break;
                                        }
                                    }
                                }

                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        productCategories = productCategoriesOld;
    }

    private List<PosProduct> convertListProduct(List<PosProductCategory> posProductCategories) {
        List<PosProduct> posProducts = new ArrayList<>();

        for (PosProductCategory category : posProductCategories) {

            for (PosProduct product : category.product_list) {
                posProducts.add(product);
            }
        }
        LogUtils.d("posProductss", new Gson().toJson(posProducts), "");
        return posProducts;
    }


    /**
     * Installs a new SearchAdapter over the sorted list, attaches a text filter and opens the
     * dropdown. Picking a suggestion finds the product's category and index, sets
     * currentPositionSearch and raises is_search_click so the next refresh scrolls there. It then
     * shows that category's products, starts the price flow through getDetailProduct, and closes
     * the search panel and the keyboard.
     */
    public void setupSearch(List<PosProduct> posProducts) {

        adapter = new SearchAdapter(this, R.layout.layout_autocomplete, posProducts);
        //Implement TextChangeListener
        autoComplete.addTextChangedListener(new CustomAutoCompleteTextChangedListener(this));

        autoComplete.setFocusableInTouchMode(true);
        autoComplete.setFocusable(true);
        autoComplete.showDropDown();

        //Set adapter to AutoCompleteTextView
        autoComplete.setAdapter(adapter);
        autoComplete.requestFocus();


        adapter.SetOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    is_search_click = true;

                    int count = 0;
                    for (PosProductCategory category : productCategories) {
                        // The lookups compare ids taken from the adapter's current list, so the
                        // clicked row maps back to the object held in productCategories.
                        if (category.category_id == adapter.getPosProduct(position).category_id) {
                            positionCategory = count;
                            break;
                        }
                        count++;
                    }

                    int j = 0;
                    for (PosProduct pos : productCategories.get(positionCategory).product_list) {
                        if (pos.id == adapter.getPosProduct(position).id) {
                            positionProduct = j;
                            break;
                        }
                        j++;
                    }

                    if (type == 0) {
                        currentPositionSearch = positionProduct;
                    } else {
                        // List-mode example: category A has two products and category B has three.
                        // Picking b2 gives positionProduct 1 but currentPositionSearch 5, since
                        // posProducts_ runs A header, a1, a2, B header, b1, b2.
                        int i = 0;
                        for (PosProduct pos : posProducts_) {
                            if (adapter.getPosProduct(position).id == pos.id) {
                                currentPositionSearch = i;
                                break;
                            }
                            i++;
                        }
                    }
                    categoryAdapter.setCurrentPosition(positionCategory);
                    categoryAdapter.notifyDataSetChanged();
                    // An empty category is also fetched from POSService; its grid is first shown
                    // empty and is refilled when getProducts returns.
                    if (productCategories.get(positionCategory).product_list.size() != 0) {
                        notifyDataSetChanged(positionCategory, true);
                    } else {

                        notifyDataSetChanged(positionCategory, true);

                        getProducts(productCategories.get(positionCategory), productCategories.get(positionCategory).category_id, positionCategory);
                    }

                    // The price flow starts right after the refresh, using the positions set by
                    // the loops above.
                    getDetailProduct(getApplicationContext(), positionCategory, positionProduct);


                    if (searchView.getVisibility() == View.VISIBLE) {
                        layoutDim.setVisibility(View.GONE);
                        searchView.setVisibility(View.GONE);

                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }


    /**
     * Serves both product adapters. It maps the tapped adapter position back to a category index
     * and a product index by category_id and id, then starts the price flow. It clears
     * is_search_click, so a plain tap never scrolls.
     */
    @Override
    public void onItemClick(View view, int position) {
        LogUtils.d("TAG", "ITEM CLICK", "");
        is_search_click = false;
        int count = 0;
        if (type == 0) {
            for (PosProductCategory category : productCategories) {
                if (category.category_id == posProductAdapter.getProductPosition(position).category_id) {
                    positionCategory = count;
                    break;
                }
                count++;
            }

            int j = 0;
            for (PosProduct pos : productCategories.get(positionCategory).product_list) {
                if (pos.id == posProductAdapter.getProductPosition(position).id) {
                    positionProduct = j;
                    break;
                }
                j++;
            }
        } else {
            for (PosProductCategory category : productCategories) {
                if (category.category_id == posProductsAdapter.getProductPosition(position).category_id) {
                    positionCategory = count;
                    break;
                }
                count++;
            }

            int j = 0;
            for (PosProduct pos : productCategories.get(positionCategory).product_list) {
                if (pos.id == posProductsAdapter.getProductPosition(position).id) {
                    positionProduct = j;
                    break;
                }
                j++;
            }
        }

        getDetailProduct(getApplicationContext(), positionCategory, positionProduct);
    }


    /**
     * Branches on resultCode, not requestCode, for the cart results. 120 and 110 reload categories
     * from the database and set is_add_product to false or true. 100 reloads the tree cached in
     * PreferencesPosOrder and rebuilds the product view. Constants.FINISH_ACTIVITY closes this
     * screen as well. After that, any barcode result is looked up, and result 1 for request 1 adds
     * a product from ProductEditActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Get the result from IntentIntegrator
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (resultCode == 120) {
            getAllCategoryDB(this, recyclerView);
            is_add_product = false;
        }

        if (resultCode == 110) {
            getAllCategoryDB(this, recyclerView);
            is_add_product = true;
        }

        if (resultCode == 100) {
            PreferencesPosOrder prefs = new PreferencesPosOrder(getApplicationContext());
            productCategories = prefs.getPosOrder();
            is_add_product = false;

            notifyDataSetChanged(positionCategory, true);
        } else if (resultCode == Constants.FINISH_ACTIVITY) {
            finish();
        }

        if (result != null) {
            if (result.getContents() != null) {

                String content = result.getContents();
                showProduct(content);
            }
        }

        if (resultCode == 1 && requestCode == 1) {
            // The edited product arrives as a Serializable extra. Its list price and discount are
            // taken from its first price entry, so it must carry at least one.
            PosProduct posProduct = (PosProduct) data.getSerializableExtra("PosProduct");
            posProduct.price = posProduct.product_prices.get(0).price;
            posProduct.discount = posProduct.product_prices.get(0).discount;

            DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
            dbAdapter.open();
            // Categories from getCategoryProduct_ that are not already in productCategories,
            // matched by category_id, are appended, so a product in a new category has a place to
            // go. Existing categories are left as they are.
            List<PosProductCategory> tpPosProductCategory = dbAdapter.getCategoryProduct_();
            dbAdapter.close();
            int c = 0;
            positionCategory = 0;
            for (PosProductCategory posProductCategory : tpPosProductCategory) {
                c = 0;
                for (PosProductCategory cate : productCategories) {
                    if (posProductCategory.category_id == cate.category_id) {
                        c++;
                        break;
                    }
                }

                if (c == 0) {
                    productCategories.add(posProductCategory);
                }
            }


            // positionCategory counts up to the index of the product's category. If that category
            // is third in the list, the loop increments the count twice and stops at 2, then
            // appends the product. If no category matches, nothing is added.
            for (PosProductCategory category : productCategories) {
                if (category.category_id == posProduct.category_id) {
                    category.product_list.add(posProduct);
                    notifyDataSetChanged(positionCategory, false);
                    // Passing the category's own id as target makes getProducts rebuild the grid
                    // once the server list arrives, and that list replaces the locally appended
                    // product.
                    getProducts(productCategories.get(positionCategory), productCategories.get(positionCategory).category_id, positionCategory);
                    return;
                }
                positionCategory++;
            }
        }


    }

    /**
     * Looks for products whose barcode exactly equals the text and starts the barcode flow for
     * each match. The break leaves only the inner loop, so the first match in every category is
     * handled. A code found nowhere shows a toast.
     */
    private void showProduct(String content) {
        int count = 0;
        List<PosProduct> posProducts = new ArrayList<>();
        for (PosProductCategory category : productCategories) {
            for (PosProduct product : category.product_list) {
                if (product.barcode.equals(content)) {
                    count++;
                    getDetailProductBarcode(getApplicationContext(), product);

                    break;
                }
            }
        }

        if (count == 0) {
            Toast.makeText(getApplicationContext(), "Không tìm thấy sản phẩm", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Refilters the search adapter on every keystroke.
     */
    public class CustomAutoCompleteTextChangedListener implements TextWatcher {

        public final String TAG = "CustomAutoComplete   TextChangedListener.java";
        Context context;

        public CustomAutoCompleteTextChangedListener(Context context) {
            this.context = context;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence userInput, int start, int before, int count) {

            try {
                // The input is lowercased and normalized with DataFind.convertString before it is
                // matched against product_name_vi. An empty string after normalization restores
                // the full unfiltered list.
                String str = userInput.toString().toLowerCase();
                List<PosProduct> posProducts = new ArrayList<>();
                str = DataFind.convertString(str);
                if (str.isEmpty())
                    posProducts.addAll(posProducts_start);
                else {
                    for (PosProduct invProduct : posProducts_start) {
                        if (getStringHave(str, invProduct.product_name_vi)) {
                            posProducts.add(invProduct);
                        }
                    }
                }

                // setArray replaces the adapter's data. Each keystroke therefore filters from
                // posProducts_start rather than narrowing the previous result, and deleting
                // characters widens the match again.
                adapter.setArray(posProducts);
                adapter.notifyDataSetChanged();

            } catch (NullPointerException npe) {

                npe.printStackTrace();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Substring test: true when strFind occurs anywhere in product_name, so ma matches tomato at
     * index 2. An empty strFind matches everything, and a null product_name throws, which the text
     * listener catches.
     */
    private boolean getStringHave(String strFind, String product_name) {
        return  product_name.indexOf(strFind) >= 0;
    }
}
