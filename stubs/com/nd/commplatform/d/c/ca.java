package com.nd.commplatform.d.c;

/** Stand-in for the 91 SDK (a sign-in service): a type handed to ce.a(...); nothing of it is used. */
public class ca {
}
