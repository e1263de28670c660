/*
 * Plain mutable holder; fields start as null, 0 and false until set.
 */
package app.util;

/**
 * <p>插在内容流里的广告项：类型、位置、是否已处理</p>
 */
public class CpuAdInfo {
    public String adType;
    public int position;
    public boolean handled;
}
