// Stand-in for the Play services TaskExecutors (see Task for why it stays).
package com.google.android.gms.tasks;

public final class TaskExecutors {
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();
}
