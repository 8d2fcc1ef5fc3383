/*
 * Declares a fixed table of ASN.1 object identifiers, all built under one root arc with Bouncy
 * Castle's ASN1ObjectIdentifier. Each constant is made by branch, which appends the given dotted
 * arcs to the identifier it is called on, so each constant's name mirrors the suffix it adds. As
 * interface fields they are implicitly public, static and final, and are created once when the
 * interface is first initialized.
 */
package asn1.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidRegistry {

    /**
     * OID 根
     */
    ASN1ObjectIdentifier ROOT = new ASN1ObjectIdentifier("1.2.156.10197.1");

    /**
     * Worked example: ROOT.branch("101.1") yields 1.2.156.10197.1.101.1, since branch accepts
     * several dot-separated arcs in one call.
     */
    ASN1ObjectIdentifier ARC_101_1 = ROOT.branch("101.1");
    ASN1ObjectIdentifier ARC_101_2 = ROOT.branch("101.2");
    ASN1ObjectIdentifier ARC_101_3 = ROOT.branch("101.3");
    ASN1ObjectIdentifier ARC_101_4 = ROOT.branch("101.4");

    ASN1ObjectIdentifier ARC_102_1 = ROOT.branch("102.1");
    ASN1ObjectIdentifier ARC_102_2 = ROOT.branch("102.2");
    ASN1ObjectIdentifier ARC_102_3 = ROOT.branch("102.3");
    ASN1ObjectIdentifier ARC_102_4 = ROOT.branch("102.4");
    ASN1ObjectIdentifier ARC_102_5 = ROOT.branch("102.5");
    ASN1ObjectIdentifier ARC_102_6 = ROOT.branch("102.6");

    ASN1ObjectIdentifier ARC_103_1 = ROOT.branch("103.1");
    ASN1ObjectIdentifier ARC_103_2 = ROOT.branch("103.2");
    ASN1ObjectIdentifier ARC_103_3 = ROOT.branch("103.3");
    ASN1ObjectIdentifier ARC_103_4 = ROOT.branch("103.4");
    ASN1ObjectIdentifier ARC_103_5 = ROOT.branch("103.5");
    ASN1ObjectIdentifier ARC_103_6 = ROOT.branch("103.6");

    ASN1ObjectIdentifier ARC_104_1 = ROOT.branch("104.1");
    ASN1ObjectIdentifier ARC_104_2 = ROOT.branch("104.2");
    ASN1ObjectIdentifier ARC_104_3 = ROOT.branch("104.3");
    ASN1ObjectIdentifier ARC_104_4 = ROOT.branch("104.4");
    ASN1ObjectIdentifier ARC_104_5 = ROOT.branch("104.5");
    ASN1ObjectIdentifier ARC_104_6 = ROOT.branch("104.6");
    ASN1ObjectIdentifier ARC_104_7 = ROOT.branch("104.7");
    ASN1ObjectIdentifier ARC_104_8 = ROOT.branch("104.8");
    ASN1ObjectIdentifier ARC_104_9 = ROOT.branch("104.9");
    ASN1ObjectIdentifier ARC_104_10 = ROOT.branch("104.10");
    ASN1ObjectIdentifier ARC_104_11 = ROOT.branch("104.11");
    ASN1ObjectIdentifier ARC_104_12 = ROOT.branch("104.12");
    ASN1ObjectIdentifier ARC_104_100 = ROOT.branch("104.100");

    ASN1ObjectIdentifier ARC_201 = ROOT.branch("201");

    /**
     * ARC_301 is the parent of ARC_301_1 through ARC_301_101 by value, though those are built from
     * ROOT rather than from ARC_301.
     */
    ASN1ObjectIdentifier ARC_301 = ROOT.branch("301");
    ASN1ObjectIdentifier ARC_301_1 = ROOT.branch("301.1");
    ASN1ObjectIdentifier ARC_301_2 = ROOT.branch("301.2");
    ASN1ObjectIdentifier ARC_301_3 = ROOT.branch("301.3");
    ASN1ObjectIdentifier ARC_301_101 = ROOT.branch("301.101");
    /**
     * These branch from ARC_301_3 instead of ROOT, so ARC_301_3 must be declared above them,
     * because a field initializer cannot read a later-declared field by its simple name.
     */
    ASN1ObjectIdentifier ARC_301_3_1 = ARC_301_3.branch("1");
    ASN1ObjectIdentifier ARC_301_3_2 = ARC_301_3.branch("2");
    /**
     * ARC_301_3.branch("2.1") gives the same value as ARC_301_3_2.branch("1"), namely ROOT
     * followed by 301.3.2.1.
     */
    ASN1ObjectIdentifier ARC_301_3_2_1 = ARC_301_3.branch("2.1");
    ASN1ObjectIdentifier ARC_301_3_2_2 = ARC_301_3.branch("2.2");
    ASN1ObjectIdentifier ARC_301_3_2_3 = ARC_301_3.branch("2.3");
    ASN1ObjectIdentifier ARC_301_3_2_4 = ARC_301_3.branch("2.4");
    ASN1ObjectIdentifier ARC_301_3_2_5 = ARC_301_3.branch("2.5");
    ASN1ObjectIdentifier ARC_301_3_2_6 = ARC_301_3.branch("2.6");
    ASN1ObjectIdentifier ARC_301_3_2_7 = ARC_301_3.branch("2.7");
    ASN1ObjectIdentifier ARC_301_3_2_8 = ARC_301_3.branch("2.8");
    ASN1ObjectIdentifier ARC_301_3_2_9 = ARC_301_3.branch("2.9");
    ASN1ObjectIdentifier ARC_301_3_2_10 = ARC_301_3.branch("2.10");
    ASN1ObjectIdentifier ARC_301_3_2_11 = ARC_301_3.branch("2.11");

    /**
     * The 302 group repeats the 301 pattern: a parent arc and children built straight from ROOT.
     */
    ASN1ObjectIdentifier ARC_302 = ROOT.branch("302");
    ASN1ObjectIdentifier ARC_302_1 = ROOT.branch("302.1");
    ASN1ObjectIdentifier ARC_302_2 = ROOT.branch("302.2");
    ASN1ObjectIdentifier ARC_302_3 = ROOT.branch("302.3");

    ASN1ObjectIdentifier ARC_401 = ROOT.branch("401");
    /**
     * ARC_401_2 branches from ARC_401, giving ROOT followed by 401.2.
     */
    ASN1ObjectIdentifier ARC_401_2 = ARC_401.branch("2");

    /**
     * Arcs 501 to 507 and 520 to 522 are direct children of ROOT with nothing beneath them here;
     * 508 to 519 are not defined.
     */
    ASN1ObjectIdentifier ARC_501 = ROOT.branch("501");
    ASN1ObjectIdentifier ARC_502 = ROOT.branch("502");
    ASN1ObjectIdentifier ARC_503 = ROOT.branch("503");
    ASN1ObjectIdentifier ARC_504 = ROOT.branch("504");
    ASN1ObjectIdentifier ARC_505 = ROOT.branch("505");
    ASN1ObjectIdentifier ARC_506 = ROOT.branch("506");
    ASN1ObjectIdentifier ARC_507 = ROOT.branch("507");
    ASN1ObjectIdentifier ARC_520 = ROOT.branch("520");
    ASN1ObjectIdentifier ARC_521 = ROOT.branch("521");
    ASN1ObjectIdentifier ARC_522 = ROOT.branch("522");
}
