package app.util;

public interface Channel {

    ChannelSession create(int size, int mode);

    void setListener(ChannelListener listener);

    void close();
}
