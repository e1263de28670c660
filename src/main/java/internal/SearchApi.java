/* Stand-in for the outside short-video SDK (the SDK can't be had): the search request for a keyword and page. */
package internal;

public final class SearchApi {

    public final String keyword;
    public final int page;

    private SearchApi(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }

    public static SearchApi search(String keyword, int page) {
        return new SearchApi(keyword, page);
    }
}
