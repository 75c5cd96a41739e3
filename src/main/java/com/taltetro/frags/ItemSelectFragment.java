/*
 * Shows a titled list of key/value items and hands the tapped item back through a parcelable
 * callback. newInstance packs the title, items and callback into the arguments bundle.
 * onCreateView binds the views with ButterKnife, unpacks the bundle and feeds the items to the
 * list adapter. A tap removes the fragment through the base listener and then reports the item,
 * while the back button only removes it.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.adapter.KeyValueDisplayListViewAdapterEx;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class ItemSelectFragment extends BaseFragment implements
        AdapterView.OnItemClickListener{

    Unbinder unbinder;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theConfirmButton)
    Button theConfirmButton;
    @BindView(R.id.theDetailListView)
    ListView theDetailListView;

    private String mTitle;
    private ArrayList<KeyValueDisplayListViewAdapterEx.Item> mItems;
    private AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item> mCompleteBlock;
    private KeyValueDisplayListViewAdapterEx mAdapter;


    /**
     * Everything travels in the arguments bundle instead of fields, so the callback has to be
     * Parcelable to be stored there.
     */
    public static ItemSelectFragment newInstance(String title, ArrayList<KeyValueDisplayListViewAdapterEx.Item> items,
                                                 AsyncCompleteBlockWithParcelable<KeyValueDisplayListViewAdapterEx.Item> completeBlock){
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelableArrayList("items", items);
        args.putParcelable("completeBlock", completeBlock);
        ItemSelectFragment fragment = new ItemSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }


// Required empty public constructor
    public ItemSelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item_select, container, false);
        // Binding has to come first, because theTitleTextView and theDetailListView stay null
        // until ButterKnife fills them. The returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // Without arguments the title keeps its layout text and mItems stays null, and that null
        // is still passed to the adapter below.
        if(args != null){
            this.mTitle = args.getString("title");
            this.mItems = args.getParcelableArrayList("items");
            this.mCompleteBlock = args.getParcelable("completeBlock");
            this.theTitleTextView.setText(this.mTitle);
        }

        mAdapter = new KeyValueDisplayListViewAdapterEx(getActivity(), this.mItems);
        theDetailListView.setOnItemClickListener(this);
        theDetailListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners. A second call throws, so this must
        // pair with exactly one bind in onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theConfirmButton)
    public void onTheConfirmButtonClicked() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no callback a tap does nothing and the fragment stays open. Otherwise the fragment
        // is removed before onComplete runs. The position indexes mItems directly because the
        // adapter was built from that same list.
        if(mCompleteBlock != null){
            mBaseFragmentListener.remove(this);
            mCompleteBlock.onComplete(true, mItems.get(position), null);
        }
    }
}
