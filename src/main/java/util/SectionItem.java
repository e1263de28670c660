package util;

/** A section of the network details, loaded as a whole. */
public class SectionItem extends DataItem {

    public SectionItem(int type) {
        super(type);
    }
}
