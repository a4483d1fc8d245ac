/*
 * Starts the Spring Boot application from main, so component scanning covers com.lc.ibps and its
 * subpackages.
 */
package com.lc.ibps;

import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class RaqsoftApplication {

	public static void main(String[] args) throws IOException {
		SpringApplication.run(RaqsoftApplication.class, args);
	}

}
