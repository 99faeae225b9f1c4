/*
 * Recycler adapter that shows one review followed by its comments. Position 0 is always a header
 * bound from the Review, and each later position p shows comment p - 1. getItemViewType picks type
 * 0 or 1 by position, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts
 * to that holder and fills it. Edit and delete taps go to the IReviewManager callback, with
 * comment indexes already shifted back into the comment list.
 */
package com.ixbemex.outletpartner.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IReviewManager;
import com.ixbemex.outletpartner.model.Comment;
import com.ixbemex.outletpartner.model.Review;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CommentsAdapter.class.getSimpleName();

    private Context mContext;
    private Review mReview;
    private List<Comment> mCommentList;
    private IReviewManager mCallback;

    public CommentsAdapter(Context context, Review review, List<Comment> commentList, IReviewManager callback) {
        mContext = context;
        mReview = review;
        mCommentList = commentList;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        // One extra row is always counted for the header, so a null comment list still shows the
        // review. For example, 3 comments give 4 rows.
        return mCommentList == null ? 1 : mCommentList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            // This cast relies on getItemViewType returning 0 only for position 0, which makes
            // onCreateViewHolder build a ViewHolderReview for this row.
            ViewHolderReview holderReview = (ViewHolderReview) holder;

            holderReview.vAuthor.setText(mReview.author_name);
            holderReview.vTitle.setText(mReview.title);
            holderReview.vContent.setText(mReview.content);
            holderReview.vDate.setText(mReview.date);
            // Numbers are appended to an empty string so that setText receives text; a bare int
            // would be treated as a string resource id.
            holderReview.vRating.setText(mReview.rating + "");
            holderReview.vLike.setText(mReview.like_count + "");
            holderReview.vComment.setText(mReview.comment_count + "");

            // Any exception thrown while starting the image load is logged and swallowed, so the
            // row still shows its text.
            try {
                Picasso.with(mContext)
                        .load(mReview.avatar)
                        .transform(new CircleTransform())
                        .into(holderReview.vAvatar);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onBindViewHolder", ex);
            }

            // The header's delete button asks the callback to remove the whole review; the
            // header's vEdit view is not bound here.
            holderReview.vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.removeReview();
                }
            });
        } else {
            // Shifting by one skips the header, so position 1 maps to comment 0.
            final Comment comment = mCommentList.get(position - 1);
            ViewHolderComment holderComment = (ViewHolderComment) holder;

            holderComment.vAuthor.setText(comment.author_name);
            holderComment.vContent.setText(comment.content);
            holderComment.vDate.setText(comment.date);
            holderComment.vLike.setText(comment.like_count + "");
            holderComment.vComment.setText(comment.comment_count + "");


            // Only the current user's own comments can be edited
            holderComment.vEdit.setVisibility(View.GONE);
            // userId is boxed, so it is null-checked before the comparison. A null or 0 id counts
            // as no known author, which hides the identity label but keeps its space.
            if (comment.userId != null && comment.userId != 0) {
                holderComment.vIdentity.setVisibility(View.VISIBLE);

                // The stored USER_ID defaults to 0, and comments with id 0 never reach this
                // comparison, so a missing login never shows the edit button.
                int userId = new Preferences(mContext).getIntValue("USER_ID", 0);
                if (userId == comment.userId) {
                    holderComment.vEdit.setVisibility(View.VISIBLE);
                }
            } else {
                holderComment.vIdentity.setVisibility(View.INVISIBLE);
            }

            try {
                Picasso.with(mContext)
                        .load(comment.avatar)
                        .transform(new CircleTransform())
                        .into(holderComment.vAvatar);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onBindViewHolder", ex);
            }

            // The callback receives the comment's index in mCommentList, not the adapter position;
            // for adapter position 3 it gets 2.
            holderComment.vEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.editComment(position - 1);
                }
            });

            holderComment.vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.removeComment(position - 1);
                }
            });
        }
    }

    // Position 0 is the review header, the rest are comments
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 0 falls through to the comment layout.
        switch (viewType) {
            case 0:
                View itemReview = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_review_top, parent, false);
                holder = new ViewHolderReview(itemReview);
                break;
            default:
                View itemComment = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_comment, parent, false);
                holder = new ViewHolderComment(itemComment);
                break;
        }
        return holder;
    }

    /**
     * Holds the header row's views from item_review_top. vEdit is looked up but never bound by
     * this adapter.
     */
    public static class ViewHolderReview extends RecyclerView.ViewHolder {
        protected TextView vAuthor;
        protected TextView vTitle;
        protected TextView vContent;
        protected TextView vDate;
        protected TextView vEdit;
        protected TextView vDelete;
        protected TextView vLike;
        protected TextView vComment;
        protected TextView vRating;
        protected ImageView vAvatar;

        public ViewHolderReview(View itemView) {
            super(itemView);
            vAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            vTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            vContent = (TextView) itemView.findViewById(R.id.tvContent);
            vDate = (TextView) itemView.findViewById(R.id.tvDate);
            vEdit = (TextView) itemView.findViewById(R.id.tvEdit);
            vDelete = (TextView) itemView.findViewById(R.id.tvDelete);
            vLike = (TextView) itemView.findViewById(R.id.tvLike);
            vComment = (TextView) itemView.findViewById(R.id.tvComment);
            vRating = (TextView) itemView.findViewById(R.id.tvRating);
            vAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
        }
    }

    /**
     * Holds a comment row's views from item_comment, including vIdentity, which is shown only for
     * comments with a known author id.
     */
    public static class ViewHolderComment extends RecyclerView.ViewHolder {
        protected TextView vAuthor;
        protected TextView vContent;
        protected TextView vDate;
        protected TextView vIdentity;
        protected TextView vEdit;
        protected TextView vDelete;
        protected TextView vLike;
        protected TextView vComment;
        protected ImageView vAvatar;

        public ViewHolderComment(View itemView) {
            super(itemView);
            vAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            vContent = (TextView) itemView.findViewById(R.id.tvContent);
            vDate = (TextView) itemView.findViewById(R.id.tvDate);
            vIdentity = (TextView) itemView.findViewById(R.id.tvIdentity);
            vEdit = (TextView) itemView.findViewById(R.id.tvEdit);
            vDelete = (TextView) itemView.findViewById(R.id.tvDelete);
            vLike = (TextView) itemView.findViewById(R.id.tvLike);
            vComment = (TextView) itemView.findViewById(R.id.tvComment);
            vAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
        }
    }
}
