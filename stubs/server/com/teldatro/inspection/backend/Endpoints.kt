// Part of the backend stand-in (see BackendStandIn.kt): the endpoints it answers.
package com.teldatro.inspection.backend

/**
 * Endpoints by path ("host/path" where two hosts serve the same path), in alphabetical order; add
 * one line per endpoint a job calls. The data has the JSON shape of the entity the app parses and
 * comes from the call's own values where the job's result depends on them.
 */
internal val endpoints: Map<String, (Call) -> Reply> = mapOf(
    // ConfigApi.hostTime: the server's own clock, in seconds.
    "hostTime" to { _ -> Reply(data = System.currentTimeMillis() / 1000) },
)
