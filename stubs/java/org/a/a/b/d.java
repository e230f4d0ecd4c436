// Stand-in for greenDAO's IdentityScopeType (obfuscated as org.a.a.b.d): the same constants, each
// mapped by name onto greenDAO's IdentityScopeType.
package org.a.a.b;

public enum d {
    Session,
    None
}
