/*
 * Plain data holder whose public fields StyleListAdapter reads for the icon URL, the label and the
 * tap target.
 */
package com.altelor.photoframes.lighthouse;

/**
 * One app of the server's app list: its name, the address of its icon and the link that opens it.
 */
public final class AppItem {
    public String name;
    public String icon;
    public String link;
}
