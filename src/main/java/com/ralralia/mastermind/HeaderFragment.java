package com.ralralia.mastermind;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralralia.mastermind.dialogs.SettingsDialog;
import com.ralralia.mastermind.dialogs.ShopDialog;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.SoundManager;

// Class that defines a fragment used on several views of the app
// The purpose of this class is to reuse the header of the app on more than one view

public class HeaderFragment extends Fragment implements View.OnClickListener {

    // UI Elements
    private ImageView btnSettings;
    private ImageView btnShop;

    // Dialogs
    SettingsDialog settingsDialog;
    ShopDialog shopDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_header, container, false);

        // Button for opening new settings dialog
        btnSettings = view.findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(this);

        // Button for opening new shop dialog
        btnShop = view.findViewById(R.id.btnShop);
        btnShop.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //region CLICK LISTENER

    @Override
    public void onClick(View v) {
        // Each click builds a new dialog and replaces the field, so checkDialogsAndDismiss only
        // reaches the most recently opened settings and shop dialogs.
        switch (v.getId()) {
            case R.id.btnSettings:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    settingsDialog = new SettingsDialog(getActivity(), R.layout.dialog_settings,
                            Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                    settingsDialog.show();
                }
                break;
            case R.id.btnShop:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // The bubble sound plays only for the shop button, and before its dialog is
                    // shown.
                    SoundManager.getInstance(getContext()).playSounds(R.raw.bubble);

                    shopDialog = new ShopDialog(getActivity(), R.layout.dialog_shop,
                            Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                    shopDialog.show();
                }
                break;
        }
    }

    //endregion

    //region Getters & Setters

    public ShopDialog getShopDialog() {
        // Returns null until the shop button has been clicked.
        return shopDialog;
    }

    //endregion

    //region Helper methods

    public void checkDialogsAndDismiss() {

        // Both fields stay null until their button has been clicked once, hence the null checks
        // before isShowing.
        if (settingsDialog != null && settingsDialog.isShowing())
            settingsDialog.dismiss();

        if (shopDialog != null && shopDialog.isShowing())
            shopDialog.dismiss();
    }

    //endregion
}
