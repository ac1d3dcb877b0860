/*
 * Keeps one floating account button, added to the activity's content frame at the left edge and
 * centred vertically. Tapping it sets the screen type to the user centre and opens
 * ZalviTroActivity. removeFloat takes the button off whatever parent holds it.
 */
package com.zalvitro.sdk.floating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvitro.sdk.Util.ResId;
import com.zalvitro.sdk.Util.YYUtil;
import com.zalvitro.sdk.ZalviTroActivity;
import com.zalvitro.sdk.ZalviTroManager;

/**
 * The float: a button over the game that opens the user centre.
 */
public class FloatPresentImpl {
    private static FloatPresentImpl s_instance;
    /**
     * Only the most recently created button is held; removeFloat removes that one.
     */
    private View m_float = null;

    public static FloatPresentImpl getInstance() {
        // Created on first use and then reused.
        if (s_instance == null)
            s_instance = new FloatPresentImpl();
        return s_instance;
    }

    public void createFloat(final Activity activity) {
        TextView button = new TextView(activity);
        button.setText("帐号");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(ResId.getResId("drawable", "xygame_float"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYUtil.s_activityType = ZalviTroManager.ACTIVITY_TYPE_FLOAT;
                activity.startActivity(new Intent(activity, ZalviTroActivity.class));
            }
        });
        // 48 dp converted to pixels, e.g. 144 px square at a display density of 3.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Placed in the content frame above the game's views, so it needs an activity whose
        // content view is already set.
        content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        m_float = button;
    }

    public void removeFloat() {
        // The null check makes a second call do nothing.
        if (m_float != null) {
            ((ViewGroup) m_float.getParent()).removeView(m_float);
            m_float = null;
        }
    }
}
