package app.util;

/** An image picked for recovery: its path, whether it is checked, and how its copying goes. */
public class PictureItem {
    protected final String path;
    protected boolean checked;
    private boolean recovering;
    private boolean recovered;

    public PictureItem(String path, boolean checked) {
        this.path = path;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setRecovering(boolean recovering) {
        this.recovering = recovering;
    }

    public void setRecovered(boolean recovered) {
        this.recovered = recovered;
    }
}
