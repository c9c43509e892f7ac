// Stands in for the network SDK class that VoiceAPI.setUp probes by name (Class.forName); nothing calls it.
package com.one.networksdk;

public class ApiServiceManager {
}
