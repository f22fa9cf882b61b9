/*
 * Plain data for one list row; enabled starts true and the boxed itemId may be null.
 */
package app.model;

public class ListItem {
    public String title;

    public String imageUrl;

    public String subtitle;

    public Integer itemId;

    public Boolean enabled = true;
}
