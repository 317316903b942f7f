package com.valbetor.clock;

/**
 * The type of StaticTriangleRenderer's texFont field, which nothing reads; it has no members.
 */
class TexFont {
}
