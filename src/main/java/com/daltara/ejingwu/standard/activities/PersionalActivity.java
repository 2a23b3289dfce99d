/*
 * Opens the personal page as a screen of its own by hosting PersionalFragment in a single
 * container, passing arguments that ask it to show a back button and to hide notifications.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.fragments.PersionalFragment;

public class PersionalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_container);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBack", true);
        bundle.putBoolean("isShowNotify", false);

        Fragment fragment = Fragment.instantiate(this, PersionalFragment.class.getName(), bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }
}
