/*
 * Contract for turning a name, given a second prefixName string, into a result string.
 */
package app.measurement;

public interface NameResolver {
  String resolve(String name, String prefixName);
}
