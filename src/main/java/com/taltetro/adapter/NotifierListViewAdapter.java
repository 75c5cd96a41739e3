/*
 * Shows notifier messages as cards in a RecyclerView, each with subject, detail, author, date and
 * a read mark. A notifier counts as read when its readflag_branch text contains the branch number
 * stored in the "PrintBranchNo" system parameter, read through DbDao. Tapping the mark of an
 * unread card hands that notifier to the ReadBock callback set through setReadBlock. The adapter
 * changes no read state itself, so a card only shows "已阅读" after the list is bound again with
 * updated data.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DbDao;
import com.taltetro.data.Notifier;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class NotifierListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<Notifier> mNotifiers;
    private Context mContext;
    /**
     * Receives taps on an unread mark. It must be set before such a tap, because the listener
     * calls it without a null check.
     */
    private ReadBock mReadBlock;

    public NotifierListViewAdapter(Context context, ArrayList<Notifier> notifiers) {
        mContext = context;
        // The list is held by reference, so getItemCount and binding always see its current
        // contents.
        mNotifiers = notifiers;
    }

    public void setReadBlock(ReadBock readBlock) {
        mReadBlock = readBlock;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new NotifierListViewAdapter.ViewHolder(inflater.inflate(R.layout.cardview_notifier, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotifierListViewAdapter.ViewHolder viewHolder = (NotifierListViewAdapter.ViewHolder) holder;
        final Notifier notifier = mNotifiers.get(position);

        if (!TextUtils.isEmpty(notifier.msg_subject))
            viewHolder.theSubjectTextView.setText(notifier.msg_subject);

        if (!TextUtils.isEmpty(notifier.msg_detail))
            viewHolder.theDetailTextView.setText(notifier.msg_detail);

        // Example: readflag_branch "001,002" with PrintBranchNo "002" marks the card read. An
        // empty or null flag leaves it unread without querying the parameter.
        boolean isRead = false;
        if (!TextUtils.isEmpty(notifier.readflag_branch)) {
            if (notifier.readflag_branch.contains(DbDao.getSysParms("PrintBranchNo"))) {
                isRead = true;
            }
        }

        if (isRead) {
            viewHolder.theMarkTextView.setText("已阅读");
        } else {
            viewHolder.theMarkTextView.setText("阅读");
        }

        // The lambda needs an effectively final copy of isRead. The listener is replaced on every
        // bind, so a recycled holder always acts on its current notifier.
        final boolean temp = isRead;
        viewHolder.theMarkTextView.setOnClickListener(v -> {
                    if (!temp) {
                        mReadBlock.onReadNotifier(notifier);
                    }
                }
        );


        viewHolder.theAuthorTextView.setText(notifier.oper_id);
        viewHolder.theDateTextView.setText(notifier.oper_date);


    }

    @Override
    public int getItemCount() {
        return mNotifiers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView theSubjectTextView;
        TextView theDetailTextView;
        TextView theAuthorTextView;
        TextView theDateTextView;
        TextView theMarkTextView;

        public ViewHolder(View view) {
            super(view);
            theSubjectTextView = (TextView) view.findViewById(R.id.theSubjectTextView);
            theDetailTextView = (TextView) view.findViewById(R.id.theDetailTextView);
            theAuthorTextView = (TextView) view.findViewById(R.id.theAuthorTextView);
            theDateTextView = (TextView) view.findViewById(R.id.theDateTextView);
            theMarkTextView = (TextView) view.findViewById(R.id.theMarkTextView);

        }
    }


    /**
     * Receives the tapped unread notifier; what marking it read means is up to the implementer.
     */
    public interface ReadBock {
        void onReadNotifier(Notifier notifier);
    }

}
