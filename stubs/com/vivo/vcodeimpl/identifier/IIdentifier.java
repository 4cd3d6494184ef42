package com.vivo.vcodeimpl.identifier;

/** Stand-in for the analytics SDK's device-identifier source, which the app implements. */
public interface IIdentifier {
    String getVaid();

    String getAsid();

    String getAaid();

    String getOaid();

    String getEmmcid();

    String getDid();

    String getGaid();

    String getSN();

    String getGuid();
}
