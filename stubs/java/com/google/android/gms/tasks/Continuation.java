// Stand-in for the Play services task Continuation (see Task for why it stays).
package com.google.android.gms.tasks;

/** Turns a finished task into the next value; continueWithTask expects that value to be a task. */
public interface Continuation {
    Object then(Task task) throws Exception;
}
