/* Stand-in for the Umeng update dialog listener (see UmengUpdateAgent); no dialog is ever shown. */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
