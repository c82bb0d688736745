package com.synolix.defenghui.base;

/**
 * The screen a request reports to. ActionCallBack shows its failure messages through it.
 */
public interface IBaseView {

    void toast(String message);
}
