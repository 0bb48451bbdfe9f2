/*
 * Adds the ActivityMethodInfo.from entries for ShowPdfactivity and describes four extra String
 * parameters: url, filePath, title and aliId, each flagged true in its ParamInfo.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.ui.activity.ShowPdfactivity;

import java.util.List;

class RouteModules$$pdfPreview extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, ShowPdfactivity.class, new MethodInfo.ParamInfo("url", String.class, true),
                new MethodInfo.ParamInfo("filePath", String.class, true),
                new MethodInfo.ParamInfo("title", String.class, true),
                new MethodInfo.ParamInfo("aliId", String.class, true)));

    }
}
