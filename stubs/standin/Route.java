// Stand-in for the maker's backend (not the real service): one endpoint's handler.
package standin;

public interface Route {
    Object handle(Call call) throws Exception;
}
