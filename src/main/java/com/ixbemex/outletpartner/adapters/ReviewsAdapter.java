/*
 * Binds Review records to rows inflated from item_review. Each row shows the author, title,
 * content, date and the numeric rating, like and comment counts, and loads the avatar through
 * Picasso with a CircleTransform. User actions go out to the ICommentList callback given at
 * construction: a tap on the row calls onClick and a tap on the delete view calls removeComment,
 * both with the row's index. The adapter holds no state beyond the context, list and callback it
 * was handed.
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
import com.ixbemex.outletpartner.interfaces.ICommentList;
import com.ixbemex.outletpartner.model.Review;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ViewHolder> {
    private static final String TAG = ReviewsAdapter.class.getSimpleName();
    private Context mContext;
    private List<Review> mReviewList;
    /**
     * Must not be null, because both click handlers call it without a check.
     */
    private ICommentList mCallback;

    public ReviewsAdapter(Context context, List<Review> reviewList, ICommentList callback) {
        mContext = context;
        mReviewList = reviewList;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mReviewList == null ? 0 : mReviewList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Review o = mReviewList.get(position);
        holder.vAuthor.setText(o.author_name);
        holder.vTitle.setText(o.title);
        holder.vContent.setText(o.content);
        holder.vDate.setText(o.date);
        // Prefixing "" passes a String to setText; if these fields are ints, passing them alone
        // would pick the overload that treats the value as a resource id.
        holder.vRating.setText("" + o.rating);
        holder.vLike.setText("" + o.like_count);
        holder.vComment.setText("" + o.comment_count);
        // A failure while starting the image load is only logged, so the text fields of the row
        // are still shown.
        try {
            Picasso.with(mContext).load(o.avatar)
                    .transform(new CircleTransform()).into(holder.vAvatar);
        } catch (Exception ex) {
            LogUtils.e(TAG, "onBindViewHolder", ex);
        }
        // Both listeners are replaced on every bind and capture the bind-time position, so the
        // callback gets that index even if the list has changed since without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onClick(position);
            }
        });
        holder.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.removeComment(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_review, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView vAuthor;
        protected TextView vTitle;
        protected TextView vContent;
        protected TextView vDelete;
        protected TextView vDate;
        protected TextView vLike;
        protected TextView vComment;
        protected TextView vRating;
        protected ImageView vAvatar;

        public ViewHolder(View v) {
            super(v);
            vAuthor = (TextView) v.findViewById(R.id.tvAuthor);
            vTitle = (TextView) v.findViewById(R.id.tvTitle);
            vContent = (TextView) v.findViewById(R.id.tvContent);
            vDate = (TextView) v.findViewById(R.id.tvDate);
            vDelete = (TextView) v.findViewById(R.id.tvDelete);
            vLike = (TextView) v.findViewById(R.id.tvLike);
            vComment = (TextView) v.findViewById(R.id.tvComment);
            vRating = (TextView) v.findViewById(R.id.tvRating);
            vAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
        }
    }
}
