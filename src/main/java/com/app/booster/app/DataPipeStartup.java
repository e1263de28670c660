/*
 * Replays through DataPipeClient the pipe configurations already received, whenever a start-up
 * routine calls create with a context.
 */
package com.app.booster.app;

import android.content.Context;

import app.util.DataPipeClient;

/**
 * <p>启动配置管道：把已收到的各管道配置交给登记的监听（RemoteConfigParser 的解析）</p>
 */
public class DataPipeStartup {

    public void create(Context context) {
        DataPipeClient.replay(context);
    }
}
