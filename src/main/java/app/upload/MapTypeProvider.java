package app.upload;

import r7.b_2;

/**
 * Declares no members, so all behaviour comes from the superclass.
 */
public final class MapTypeProvider extends b_2 {
}
