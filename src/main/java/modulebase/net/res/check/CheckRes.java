package modulebase.net.res.check;

import modulebase.net.res.MBaseResult;

/** The card check's answer: code 0 passes, 1 asks whether to go on (msg), others refuse. */
public class CheckRes extends MBaseResult {
}
