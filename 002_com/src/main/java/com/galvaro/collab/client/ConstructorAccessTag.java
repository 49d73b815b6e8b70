package com.galvaro.collab.client;

// Marker type for the package-visible constructor of OntologyAccessResolver
class ConstructorAccessTag {
}
