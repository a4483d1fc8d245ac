package com.lc.ibps;

import java.io.IOException;

/**
 * Entry point whose body is empty, so running it does nothing.
 */
public class RaqsoftApplication {

	public static void main(String[] args) throws IOException {

	}

}
