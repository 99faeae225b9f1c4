/*
 * Shows one review, received as JSON in the intent extras, together with its comments in a paged
 * list, and lets the user post, edit and delete comments or delete the review itself. onCreate
 * parses the review, sets up the list and an endless-scroll listener, then load() fetches the
 * first page and builds the adapter; later pages are appended by loadMore as the user scrolls.
 * Every action works on the shared commentList and then refreshes mAdapter, and the adapter calls
 * back into the IReviewManager methods with list positions. Each network call shows a progress
 * dialog that its callbacks hide.
 */
package com.ixbemex.outletpartner.activity.comments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.adapters.CommentsAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.DividerItemDecoration;
import com.ixbemex.outletpartner.customview.EndlessRecyclerOnScrollListener;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IReviewManager;
import com.ixbemex.outletpartner.model.Comment;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.Review;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.configs.Constants;

import java.util.ArrayList;
import java.util.List;

public class ReviewActivity extends IdentityActivity implements
	View.OnClickListener, IReviewManager {

    public static final String TAG = ReviewActivity.class.getSimpleName();
    /**
     * Intent extra key whose value is the review serialized as JSON; onCreate reads it with Gson,
     * so the caller must put a string in that form.
     */
    public static final String REVIEW = "REVIEW";

    /**
     * Stays null until the first page arrives with a non-null list or the first posted comment
     * comes back, whichever happens first.
     */
    private CommentsAdapter mAdapter;
    private Review review;
    private RecyclerView recList;
    private EditText etContent;
    private Context mContext;
    /**
     * The list given to the adapter; load() replaces it with the first page, and after that it is
     * only changed in place and followed by notifyDataSetChanged so the adapter sees the same
     * contents.
     */
    private List<Comment> commentList = new ArrayList<>();
    private EndlessRecyclerOnScrollListener recyclerOnScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_review);
	mContext = this;
	String currentObject = getIntent().getExtras().getString(REVIEW);
	Gson gson = new Gson();
	// Everything below uses review.id and review.title, so the parsed object is needed before any
	// view or request is set up.
	review = gson.fromJson(currentObject, Review.class);
	Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
	setSupportActionBar(mToolbar);
	ActionBar actionBar = getSupportActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	actionBar.setHomeButtonEnabled(true);
	actionBar.setTitle(review.title);
	etContent = (EditText) findViewById(R.id.etContent);
	findViewById(R.id.btnSend).setOnClickListener(this);
	recList = (RecyclerView) findViewById(R.id.list);
	recList.setHasFixedSize(true);
	final LinearLayoutManager llm = new LinearLayoutManager(this);
	llm.setOrientation(LinearLayoutManager.VERTICAL);
	llm.setSmoothScrollbarEnabled(true);
	recList.setLayoutManager(llm);
	recList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.test)));
	// The listener asks for further pages as the user nears the end of the list; each call appends
	// 10 more comments for this review.
	recyclerOnScrollListener = new EndlessRecyclerOnScrollListener(llm) {
	    @Override
	    public void onLoadMore(int current_page) {
		LogUtils.d(TAG, "onLoadMore", "" + current_page);
		final int outletId = (new Preferences(mContext)).getIntValue("OUTLET_ID", -1);
		loadMore(review.id, current_page, 10);

	    }
	};
	recList.addOnScrollListener(recyclerOnScrollListener);
	// Called after the scroll listener exists, because load's response calls
	// recyclerOnScrollListener.reset().
	load();
    }

    private void loadMore(int objectId, Integer pageIndex, Integer pageSize) {
	OutletService.getComments(mContext, objectId, pageIndex, pageSize, new IResponse<List<Comment>>() {
	    @Override
	    public void onResponse(List<Comment> response) {
		// A null page adds nothing, and a failed request is ignored, so scrolling simply shows no
		// more items.
		if (response != null) {
		    commentList.addAll(response);
		    mAdapter.notifyDataSetChanged();
		}
	    }

	    @Override
	    public void onFailure() {

	    }
	});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	    case android.R.id.home:
		onBackPressed();
		return true;
	    default:
		return super.onOptionsItemSelected(item);

	}
    }

    /**
     * Fetches page 1 and replaces the whole list, then resets the scroll listener so its page
     * counting starts over. A null response keeps the current list and shows a toast; the progress
     * dialog is hidden on both outcomes.
     */
    private void load() {
	Utils.showProgressDialog(mContext);
	OutletService.getComments(mContext, review.id, 1, Constants.PAGE_SIZE, new IResponse<List<Comment>>() {
	    @Override
	    public void onResponse(List<Comment> response) {
		if (response != null) {
		    commentList = response;
		    mAdapter = new CommentsAdapter(mContext, review, commentList, ReviewActivity.this);
		    recyclerOnScrollListener.reset();
		    recList.setAdapter(mAdapter);
		} else {
		    Toast.makeText(mContext, R.string.comment_list_empty, Toast.LENGTH_SHORT).show();
		}
		Utils.hideProgressDialog();
	    }

	    @Override
	    public void onFailure() {
		Utils.hideProgressDialog();
	    }
	});
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.btnSend:
		postComment();
		break;
	    default:
		break;
	}
    }

    private void postComment() {
	Preferences pref = new Preferences(mContext);
	// Input is trimmed, so an empty or whitespace-only entry sends nothing and shows no feedback.
	String content = etContent.getText().toString().trim();
	if (!content.isEmpty()) {
	    Comment comment = new Comment();
	    // A new comment goes out with id 0 and the stored user id, or 0 when none is stored;
	    // editComment sends an existing comment through the same postComment call with its real
	    // id.
	    comment.id = 0;
	    comment.userId = pref.getIntValue("USER_ID", 0);
	    comment.content = content;
	    Utils.showProgressDialog(mContext);
	    OutletService.postComment(mContext, review.id, comment, new IResponse<Comment>() {
		@Override
		public void onResponse(Comment response) {
		    // If load never built an adapter, for example because the first page came back null,
		    // it is created here so the first posted comment can be shown.
		    if (mAdapter == null) {
			mAdapter = new CommentsAdapter(mContext, review, commentList, ReviewActivity.this);
			recList.setAdapter(mAdapter);
		    }
		    if (response != null) {
			commentList.add(response);
			mAdapter.notifyDataSetChanged();
		    }
		    // The field is cleared and the keyboard hidden even when the server returned no
		    // comment; only a failed request leaves the text in place.
		    etContent.setText("");
		    Utils.hideProgressDialog();
		    // hide keyboard
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
		    recList.smoothScrollToPosition(mAdapter.getItemCount());
		}

		@Override
		public void onFailure() {
		    Utils.hideProgressDialog();
		}
	    });
	}
    }

    @Override
    public void removeReview() {
	// On confirmation, deleteComment is called with the review's id and the current user, and the
	// screen closes on any response, null included; on failure it stays open.
	DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
	    @Override
	    public void close() {
	    }

	    @Override
	    public void positive() {
		int userId = new Preferences(mContext).getIntValue("USER_ID", 0);
		Utils.showProgressDialog(mContext);
		OutletService.deleteComment(mContext, review.id, userId, new IResponse<Generic>() {
		    @Override
		    public void onResponse(Generic response) {
			Utils.hideProgressDialog();
			ReviewActivity.this.finish();
		    }

		    @Override
		    public void onFailure() {
			Utils.hideProgressDialog();
		    }
		});
	    }

	    @Override
	    public void negative() {
	    }
	});
	dialog.setData(getString(R.string.title_comment_remove), getString(R.string.msg_ask_for_deleting_comment), getString(R.string.yes), getString(R.string.no));
	dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
    }

    /**
     * The comment is taken by position now, and the removal later goes by that comment, so a change
     * that shifts the list while the dialog and request are open does not remove another one.
     */
    @Override
    public void removeComment(final int position) {
	final Comment comment = commentList.get(position);
	DialogConfirmFragment dialog = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
	    @Override
	    public void close() {
	    }

	    @Override
	    public void positive() {
		int userId = new Preferences(mContext).getIntValue("USER_ID", 0);
		Utils.showProgressDialog(mContext);
		OutletService.deleteComment(mContext, comment.id, userId, new IResponse<Generic>() {
		    @Override
		    public void onResponse(Generic response) {
			Utils.hideProgressDialog();
			// A null response or a false status leaves the list as it is; the comment is removed
			// by object, not by its old position.
			if (response != null && response.status) {
			    commentList.remove(comment);
			    mAdapter.notifyDataSetChanged();
			}
		    }

		    @Override
		    public void onFailure() {
			Utils.hideProgressDialog();
		    }
		});
	    }

	    @Override
	    public void negative() {
	    }
	});
	dialog.setData(getString(R.string.title_comment_remove), getString(R.string.msg_ask_for_deleting_comment), getString(R.string.yes), getString(R.string.no));
	dialog.show(getSupportFragmentManager(), DialogConfirmFragment.class.getSimpleName());
    }

    @Override
    public void editComment(int position) {
	final Comment comment = commentList.get(position);
	DialogInputTextFragment dialog = DialogInputTextFragment.newInstance(new IDialogStringValueCallback() {
	    @Override
	    public void positive(String value) {
		// The shared comment is changed before the request; its old text is kept so a null
		// response or a failure can restore it.
		final String rollback = comment.content;
		comment.content = value;
		Utils.showProgressDialog(mContext);
		OutletService.postComment(mContext, review.id, comment, new IResponse<Comment>() {
		    @Override
		    public void onResponse(Comment response) {
			Utils.hideProgressDialog();
			if (response == null) {
			    comment.content = rollback;
			}
			mAdapter.notifyDataSetChanged();
		    }

		    @Override
		    public void onFailure() {
			Utils.hideProgressDialog();
			comment.content = rollback;
		    }
		});
	    }
	});
	// The dialog opens prefilled with the comment's current text.
	dialog.setData(getString(R.string.title_comment_edit), comment.content, getString(R.string.hint_write_comment), getString(R.string.finish));
	dialog.show(getSupportFragmentManager(), DialogInputTextFragment.class.getSimpleName());
    }
}
