package com.daltevex.data.type;

/** A cell value holding HTML text, shown as HTML by the tables. */
public final class HtmlString implements Comparable<HtmlString> {

    private final String html;

    public HtmlString(String html) {
        this.html = html;
    }

    public int compareTo(HtmlString o) {
        return html.compareTo(o.html);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HtmlString && html.equals(((HtmlString) o).html);
    }

    @Override
    public int hashCode() {
        return html.hashCode();
    }

    /** The HTML text as given. */
    @Override
    public String toString() {
        return html;
    }
}
