// Stand-in for Tencent TLS sign-in (not served by any registry): the callers only declare fields of this type.
package com.tencent.tls;

public class TLSService {
}
