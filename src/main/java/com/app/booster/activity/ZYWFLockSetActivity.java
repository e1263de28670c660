package com.app.booster.activity;

import com.app.booster.module.locker.lockset.LockSetActivity;

/** The app-lock set screen under the name the app starts it by. */
public class ZYWFLockSetActivity extends LockSetActivity {
}
