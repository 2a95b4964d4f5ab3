/*
 * Groups a tag, a class name and an argument Bundle, stored as given in public mutable fields.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

public class FragmentInfo {
    public String tag;
    public String className;
    public Bundle arguments;

    public FragmentInfo(String tag, String className, Bundle args) {
        this.tag = tag;
        this.className = className;
        this.arguments = args;
    }
}
