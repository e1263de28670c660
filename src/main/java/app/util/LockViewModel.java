package app.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** State of a lock screen: the kind of lock and the result of each try to unlock it. */
public class LockViewModel extends ViewModel {

    private final MutableLiveData<Boolean> unlockResult = new MutableLiveData<>();

    /** 0: pattern, 1: password. */
    public int getLockType() {
        return LockStore.getInstance().getLockType();
    }

    public LiveData<Boolean> getUnlockResult() {
        return unlockResult;
    }

    /** Checks the entered password or pattern against the saved one and posts the result. */
    public void verify(String input) {
        String saved = LockStore.getInstance().getPassword();
        unlockResult.setValue(saved != null && saved.equals(input));
    }
}
