package com.zalvitro.sdk.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zalvitro.sdk.Util.YYUtil;

/**
 * The SDK's account screens: their clicks, moves between screens and server requests.
 */
public abstract class YYBaseFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog m_waitDialog = null;

    /**
     * The server's answer to httpRequest, on the UI thread: state 0 when answered.
     */
    public abstract void httpCallback(int webType, int state, String response);

    protected void regClickListener(View view, int id) {
        view.findViewById(id).setOnClickListener(this);
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    protected void createWaitDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        closeWaitDialog();
        m_waitDialog = ProgressDialog.show(getActivity(), null, msg, true, cancelListener != null, cancelListener);
    }

    protected void closeWaitDialog() {
        if (m_waitDialog != null) {
            m_waitDialog.dismiss();
            m_waitDialog = null;
        }
    }

    /**
     * Sends url off the UI thread; the answer closes the wait dialog and goes to httpCallback.
     */
    protected void httpRequest(final int webType, String url) {
        YYUtil.httpRequest(getActivity(), url, new YYUtil.HttpCallback() {
            @Override
            public void run(int state, String response) {
                closeWaitDialog();
                httpCallback(webType, state, response);
            }
        });
    }
}
