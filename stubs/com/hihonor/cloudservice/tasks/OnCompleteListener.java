// Stand-in for Honor ID (com.hihonor.cloudservice, Honor repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.hihonor.cloudservice.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
