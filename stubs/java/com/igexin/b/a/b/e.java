// Stand-in for the Getui push SDK's connection event (obfuscated as com.igexin.b.a.b.e): the
// stand-in connection's only event, reported when it opens.
package com.igexin.b.a.b;

public class e {
}
