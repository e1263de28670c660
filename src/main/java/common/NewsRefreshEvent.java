package common;

/** Posted when the recommended news list was loaded afresh. */
public class NewsRefreshEvent {
}
