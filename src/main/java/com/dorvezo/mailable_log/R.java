package com.dorvezo.mailable_log;

public final class R {
    public static final class string {
        public static final int send_email_via = 2131165857;
    }

    public static final class xml {
        public static final int file_paths = 2131034112;
    }
}
