// Stand-in for the Play services OnCompleteListener (see Task for why it stays).
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
