/*
 * Mutable record describing one ad task: its id and type, timing, display and click URLs,
 * ordering, count and status, ecpm, and a list of name and value Extra pairs filled by AdJson's
 * parser. A second group of fields, with a list of key and value Parts, describes stored records.
 * toString joins the ad fields with looked-up separators and is used in debug logging.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class TaskEntry {
    public String adId = StringLookup.lookup("");
    public int type;

    /***
     * expire time
     */
    public long expireTime;

    public String packageName;

    public long startTime;
    public String title;
    public String imageUrl;
    public int index;
    /**
     * The parser defaults this to 1 when missing, but a TaskEntry built directly starts at 0.
     */
    public int count;
    public int status;
    public String clickUrl;
    public String landingUrl;
    /**
     * The list starts empty rather than null, so the parser can append extras without checking.
     */
    public List<Extra> extras = new ArrayList<>();

    public int ecpm;

    // junk-rule fields, saved by RecordDatabase
    public String id;
    public String path;
    public String groupName;
    public String linkGroupName;
    public int recordCategory;
    public int linkCategory;
    public String label;
    public String altLabel;
    public int langType;
    public int altLangType;
    public long labelGroup;
    public long timestamp;
    public List<Part> parts;

    public static class Part {
        public String key;
        public String value;
    }

    /**
     * Extra is a non-static inner class and needs an enclosing TaskEntry, which this method
     * supplies.
     */
    public Extra newExtra(){
        return new Extra();
    }
    public class Extra{
        public String value;
        public String name;
    }

    @Override
    public String toString() {
        StringBuffer extraBuffer = new StringBuffer();
        // Each extra is written value first, then name, between looked-up separators.
        for(int i=0; i<extras.size(); i++){
            extraBuffer.append(new StringBuffer(StringLookup.lookup("")).append(extras.get(i).value).append(StringLookup.lookup("") + extras.get(i).name).append(StringLookup.lookup("")));
        }
        return StringLookup.lookup("") +  adId +
                StringLookup.lookup("") + startTime + StringLookup.lookup("") + imageUrl +
                StringLookup.lookup("") + landingUrl + StringLookup.lookup("") + index +
                StringLookup.lookup("") + title + StringLookup.lookup("") + status + StringLookup.lookup("") + clickUrl +
                StringLookup.lookup("") + type + StringLookup.lookup("") + count +
                StringLookup.lookup("") + extraBuffer;
    }
}
