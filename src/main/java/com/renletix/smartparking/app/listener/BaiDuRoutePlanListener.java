/*
 * Turns the navigation SDK's route-plan callback into UI actions. On success it opens the guidance
 * activity with the planned start node. On failure it shows a "route calculation failed" tip. Both
 * callbacks close the progress dialog passed in, so a caller can show it before planning begins
 * and rely on it being dismissed either way.
 */
package com.renletix.smartparking.app.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.renletix.smartparking.app.activity.BNGuideActivity;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

public class BaiDuRoutePlanListener implements BaiduNaviManager.RoutePlanListener {


    private BNRoutePlanNode mBNRoutePlanNode = null;
    private Context mContext;
    private CustomProgressDialog progressDialog;
    public BaiDuRoutePlanListener(Context mContext,
                                  BNRoutePlanNode mBNRoutePlanNode, CustomProgressDialog progressDialog) {
        super();
        this.mBNRoutePlanNode = mBNRoutePlanNode;
        this.mContext = mContext;
        this.progressDialog=progressDialog;
    }

    @Override
    public void onJumpToNavigator() {
        TipUtil.disCustomDialog(progressDialog);
        Intent intent = new Intent(mContext, BNGuideActivity.class);
        Bundle bundle = new Bundle();
        // The node travels to BNGuideActivity only as a Serializable extra under the key
        // "routePlanNode".
        bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onRoutePlanFailed() {
        TipUtil.disCustomDialog(progressDialog);
        TipUtil.tipMsg(mContext,"算路失败");
    }
}
