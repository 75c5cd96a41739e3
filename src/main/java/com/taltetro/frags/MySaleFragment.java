package com.taltetro.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taltetro.mobilepos.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class MySaleFragment extends Fragment {


// Required empty public constructor
    public MySaleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    /**
     * Only inflates fragment_my_sale; nothing is bound or loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_sale, container, false);
    }

}
