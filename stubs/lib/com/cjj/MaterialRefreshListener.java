package com.cjj;

/**
 * Stand-in for the MaterialRefreshLayout library's listener (com.cjj.MaterialRefreshListener,
 * Maven com.cjj.materialrefeshlayout:library), which no registry here serves. The app was built
 * against an obfuscated copy and overrides the member under that name:
 * a(MaterialRefreshLayout) = onRefresh: called once when the user's pull-down starts a refresh.
 */
public abstract class MaterialRefreshListener {

    public abstract void a(MaterialRefreshLayout materialRefreshLayout);
}
