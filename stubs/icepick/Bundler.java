// Stand-in for Icepick's custom bundler type (only named as a type argument).
package icepick;

public interface Bundler<T> {
}
