/*
 * Empty final class with no members, fields or behaviour of its own.
 */
package io.github.cydaro.homebase;

public final class HomebaseApp_ComponentTreeDeps {
}
