package app.util;

/** Handed to {@link AsyncInitTask#onConfigure(InitConfigurator)} before a start-up task runs. */
public class InitConfigurator {
}
