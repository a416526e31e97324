/*
 * Declares an abstract activity that adds nothing to BaseActivity.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

public abstract class ShareActivity extends BaseActivity {
}
