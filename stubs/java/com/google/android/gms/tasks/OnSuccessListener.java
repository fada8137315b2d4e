// Stand-in for the Play services OnSuccessListener (see Task for why it stays).
package com.google.android.gms.tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
