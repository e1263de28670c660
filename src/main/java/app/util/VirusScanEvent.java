package app.util;

/** Posted on the event bus when a virus scan ends: whether it found a risk. */
public class VirusScanEvent {

    private final boolean virus;

    public VirusScanEvent(boolean virus) {
        this.virus = virus;
    }

    public boolean hasVirus() {
        return virus;
    }
}
